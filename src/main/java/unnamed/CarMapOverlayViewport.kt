/*
 * Holds the size, pixel ratio and padding of a map overlay viewport and flattens them into a
 * positional list for message encoding. Equality and hashing cover all nine fields.
 */
package unnamed

import java.util.Objects

class CarMapOverlayViewport (
  val width: Double,
  val height: Double,
  val pixelRatio: Double,
  val paddingLeft: Double,
  val paddingTop: Double,
  val paddingRight: Double,
  val paddingBottom: Double,
  val isDashboard: Boolean = false,
  val maxRenderDimension: Double? = null
) {

  /**
   * The list is positional, so the field order here is the encoding order that a reader relies on.
   */
  fun toList(): List<Any?> {
    return listOf(
      width,
      height,
      pixelRatio,
      paddingLeft,
      paddingTop,
      paddingRight,
      paddingBottom,
      isDashboard,
      maxRenderDimension,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is CarMapOverlayViewport) {
      return false
    }

    // Doubles are compared with compareTo, so NaN equals NaN while 0.0 and -0.0 differ. This
    // matches Double.hashCode and keeps equals consistent with hashCode.
    if (width.compareTo(other.width) != 0) return false
    if (height.compareTo(other.height) != 0) return false
    if (pixelRatio.compareTo(other.pixelRatio) != 0) return false
    if (paddingLeft.compareTo(other.paddingLeft) != 0) return false
    if (paddingTop.compareTo(other.paddingTop) != 0) return false
    if (paddingRight.compareTo(other.paddingRight) != 0) return false
    if (paddingBottom.compareTo(other.paddingBottom) != 0) return false
    if (isDashboard != other.isDashboard) return false
    // Objects.equals handles nulls on both sides. For boxed Doubles it uses Double.equals, which
    // follows the same NaN and signed-zero rules as compareTo.
    if (!Objects.equals(maxRenderDimension, other.maxRenderDimension)) return false
    return true
  }

  override fun hashCode(): Int {
    var result = width.hashCode()
    result = 31 * result + height.hashCode()
    result = 31 * result + pixelRatio.hashCode()
    result = 31 * result + paddingLeft.hashCode()
    result = 31 * result + paddingTop.hashCode()
    result = 31 * result + paddingRight.hashCode()
    result = 31 * result + paddingBottom.hashCode()
    // The Boolean contributes 1 or 0, and a null maxRenderDimension contributes 0 on the next
    // line.
    result = 31 * result + (if (isDashboard) 1 else 0)
    result = 31 * result + (maxRenderDimension?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String =
    "CarMapOverlayRenderer_Viewport(width=$width, height=$height, pixelRatio=$pixelRatio, paddingLeft=$paddingLeft, paddingTop=$paddingTop, paddingRight=$paddingRight, paddingBottom=$paddingBottom, isDashboard=$isDashboard, maxRenderDimension=$maxRenderDimension)"
}
