/*
 * Holds a voice state's id, title and optional image bytes.
 */
package unnamed

data class CarVoiceStateArgs (
  private val id: String? = null,
  private val title: String? = null,
  private val image: ByteArray? = null
) {
  override fun toString(): String {
    // contentToString prints the image's bytes rather than the array's identity, and prints null
    // when there is no image.
    return "CarVoiceState_Args" + "(id=$id" +  ", title=$title" +  ", image=" +  image.contentToString() + ")"
  }
  fun toList(): List<Any?> {
    return listOf(
      id,
      title,
      image,
    )
  }
}
