/*
 * Carries an optional animation duration to and from a one-element channel list, widening an Int
 * duration to Long when decoding.
 */
package unnamed

data class CameraAnimationOption(val duration: Long? = null) {
  companion object {
    fun fromList(list: List<Any?>): CameraAnimationOption {
      val duration = list[0].let { if (it is Int) it.toLong() else it as Long? }
      return CameraAnimationOption(duration)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      duration,
    )
  }
}
