/*
 * Holds the optional content of an alert, including a duration in milliseconds and raw image
 * bytes. It turns that content into a positional list for message encoding, with value-based
 * equals and hashCode.
 */
package unnamed

import java.util.Arrays

class CarShowAlertArgs (
  val id: Long? = null,
  val title: String? = null,
  val content: String? = null,
  val durationMs: Long? = null,
  val image: ByteArray? = null,
  val usingSvgImage: Boolean? = null,
  val primaryActionTitle: String? = null
) {

  fun toList(): List<Any?> {
    return listOf(
      id,
      title,
      content,
      durationMs,
      image,
      usingSvgImage,
      primaryActionTitle,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is CarShowAlertArgs) {
      return false
    }

    if (id != other.id) return false
    if (title != other.title) return false
    if (content != other.content) return false
    // On a Long? field, != compares values and not boxes, so equal durations held in different
    // boxes count as equal.
    if (durationMs != other.durationMs) return false
    // Arrays.equals compares the image bytes by content and treats two nulls as equal, which
    // matches contentHashCode below.
    if (!Arrays.equals(image, other.image)) return false
    if (usingSvgImage != other.usingSvgImage) return false
    if (primaryActionTitle != other.primaryActionTitle) return false
    return true
  }

  override fun hashCode(): Int {
    var result = id?.hashCode() ?: 0
    result = 31 * result + (title?.hashCode() ?: 0)
    result = 31 * result + (content?.hashCode() ?: 0)
    result = 31 * result + (durationMs?.hashCode() ?: 0)
    result = 31 * result + (image?.contentHashCode() ?: 0)
    result = 31 * result + (usingSvgImage?.hashCode() ?: 0)
    result = 31 * result + (primaryActionTitle?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String =
    "CarShowAlert_Args(id=$id, title=$title, content=$content, durationMs=$durationMs, image=${Arrays.toString(image)}, usingSvgImage=$usingSvgImage, primaryActionTitle=$primaryActionTitle)"
}
