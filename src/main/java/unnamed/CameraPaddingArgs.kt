/*
 * Holds four optional camera padding values.
 */
package unnamed

data class CameraPaddingArgs (
  private val left: Double? = null,
  private val top: Double? = null,
  private val right: Double? = null,
  private val bottom: Double? = null
) {
  override fun toString(): String {
    return "CameraPaddingArgs" + "(left=$left" +  ", top=$top" +  ", right=$right" +  ", bottom=$bottom" + ")"
  }
  /**
   * All four entries are present even when unset, as nulls, in left, top, right, bottom order.
   */
  fun toList(): List<Any?> {
    return listOf(
      left,
      top,
      right,
      bottom,
    )
  }
}
