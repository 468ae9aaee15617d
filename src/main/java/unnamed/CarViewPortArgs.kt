/*
 * Carries a car view's width, height and four paddings as nullable doubles, listed in that order
 * by toList().
 */
package unnamed

data class CarViewPortArgs (
  private val width: Double? = null,
  private val height: Double? = null,
  private val paddingLeft: Double? = null,
  private val paddingTop: Double? = null,
  private val paddingRight: Double? = null,
  private val paddingBottom: Double? = null
) {
  override fun toString(): String {
    return "CarViewPort_Args" + "(width=$width" +  ", height=$height" +  ", paddingLeft=$paddingLeft" +  ", paddingTop=$paddingTop" +  ", paddingRight=$paddingRight" +  ", paddingBottom=$paddingBottom" + ")"
  }
  /**
   * Unset values stay as null entries, so the list always has six elements.
   */
  fun toList(): List<Any?> {
    return listOf(
      width,
      height,
      paddingLeft,
      paddingTop,
      paddingRight,
      paddingBottom,
    )
  }
}
