/*
 * Converts a full camera state to and from a five-element list ordered center, padding, zoom,
 * bearing, pitch. Unlike the optional camera settings, every field is required, so a null element
 * makes fromList throw.
 */
package unnamed

data class CameraState2 (
  val center: VMLPoint,
  val padding: EdgeInsets2,
  val zoom: Double,
  val bearing: Double,
  val pitch: Double
) {
  companion object {
    fun fromList(list: List<Any?>): CameraState2 {
      val center = VMLPoint.fromList(list[0] as List<Any?>)
      val padding = EdgeInsets2.fromList(list[1] as List<Any?>)
      val zoom = list[2] as Double
      val bearing = list[3] as Double
      val pitch = list[4] as Double
      return CameraState2(center, padding, zoom, bearing, pitch)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      center.toList(),
      padding.toList(),
      zoom,
      bearing,
      pitch,
    )
  }
}
