/*
 * Non-null coordinate pair with a list round trip by position; fromList expects Doubles at indices
 * 0 and 1.
 */
package unnamed

data class VMLPoint (
  val latitude: Double,
  val longitude: Double
) {
  fun toList(): List<Any?> {
    return listOf(
      latitude,
      longitude,
    )
  }
  companion object {
    fun fromList(list: List<Any?>): VMLPoint {

      return VMLPoint(
          list[0] as Double,
        list[1] as Double,
      )
    }
  }
}
