/*
 * Holds an image's bytes, a title and an SVG flag, which toList flattens in that order for
 * messaging.
 */
package unnamed

/**
 * The Car bar button.
 */
data class CarBarButtonArgs (
  val image: ByteArray? = null,
  val title: String? = null,
  val usingSvgImage: Boolean? = null
)
 {
  fun toList(): List<Any?> = listOf(
    image,
    title,
    usingSvgImage,
  )
}
