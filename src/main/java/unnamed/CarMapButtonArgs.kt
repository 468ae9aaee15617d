/*
 * Carries an optional button image and an SVG flag. toList puts the image first.
 */
package unnamed

data class CarMapButtonArgs (
  val image: ByteArray? = null,
  val usingSvgImage: Boolean? = null

) {
  fun toList(): List<Any?> {
    return listOf(
      image,
      usingSvgImage,
    )
  }

  override fun toString(): String {
    // contentToString prints the bytes, or null when there is no image.
    return "CarMapButton_Args(image=${image.contentToString()}, usingSvgImage=$usingSvgImage)"
  }
}
