/*
 * Carries the optional fields of a route tooltip, including raw image bytes, and flattens them
 * into a positional list for message encoding. Every field defaults to null. Equality, hashing and
 * toString treat the ByteArray by its content rather than by reference.
 */
package unnamed

import java.util.Arrays

class CarRouteTooltipArgs (
  val id: String? = null,
  val latLng: LatLngArgs? = null,
  val title: String? = null,
  val subTitle: String? = null,
  val image: ByteArray? = null,
  val usingSvgImage: Boolean? = null,
  val backgroundColorHex: String? = null,
  val textColorHex: String? = null,
  val arrowSide: String? = null
) {

  fun toList(): List<Any?> {
    return listOf(
      id,
      latLng,
      title,
      subTitle,
      image,
      usingSvgImage,
      backgroundColorHex,
      textColorHex,
      arrowSide,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is CarRouteTooltipArgs) {
      return false
    }

    if (id != other.id) return false
    // This comparison relies on LatLngArgs.equals.
    if (latLng != other.latLng) return false
    if (title != other.title) return false
    if (subTitle != other.subTitle) return false
    // This is the nullable contentEquals extension. Two null arrays are equal, a null and a
    // non-null array are not, and two arrays are compared byte by byte.
    if (!image.contentEquals(other.image)) return false
    if (usingSvgImage != other.usingSvgImage) return false
    if (backgroundColorHex != other.backgroundColorHex) return false
    if (textColorHex != other.textColorHex) return false
    if (arrowSide != other.arrowSide) return false
    return true
  }

  override fun hashCode(): Int {
    var result = id?.hashCode() ?: 0
    result = 31 * result + (latLng?.hashCode() ?: 0)
    result = 31 * result + (title?.hashCode() ?: 0)
    result = 31 * result + (subTitle?.hashCode() ?: 0)
    // contentHashCode pairs with contentEquals, so two tooltips whose images hold the same bytes
    // in different arrays get the same hash.
    result = 31 * result + (image?.contentHashCode() ?: 0)
    result = 31 * result + (usingSvgImage?.hashCode() ?: 0)
    result = 31 * result + (backgroundColorHex?.hashCode() ?: 0)
    result = 31 * result + (textColorHex?.hashCode() ?: 0)
    result = 31 * result + (arrowSide?.hashCode() ?: 0)
    return result
  }

  /**
   * Arrays.toString prints the individual bytes, or null when there is no image.
   */
  override fun toString(): String =
    "CarRouteTooltip_Args(id=$id, latLng=$latLng, title=$title, subTitle=$subTitle, image=${Arrays.toString(image)}, usingSvgImage=$usingSvgImage, backgroundColorHex=$backgroundColorHex, textColorHex=$textColorHex, arrowSide=$arrowSide)"
}
