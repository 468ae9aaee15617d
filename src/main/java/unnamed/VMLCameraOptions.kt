/*
 * Packs optional camera settings into a five-element list, and back, in the order center, padding,
 * zoom, bearing, pitch. The nested point and insets travel as their own lists, and a null stays
 * null in both directions.
 */
package unnamed

data class CameraOptions2 (
  val center: VMLPoint? = null,
  val padding: EdgeInsets2? = null,
  val zoom: Double? = null,
  val bearing: Double? = null,
  val pitch: Double? = null
) {
  companion object {
    fun fromList(list: List<Any?>): CameraOptions2 {
      val center = (list[0] as List<Any?>?)?.let { VMLPoint.fromList(it) }
      val padding = (list[1] as List<Any?>?)?.let { EdgeInsets2.fromList(it) }
      val zoom = list[2] as Double?
      val bearing = list[3] as Double?
      val pitch = list[4] as Double?
      return CameraOptions2(center, padding, zoom, bearing, pitch)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      center?.toList(),
      padding?.toList(),
      zoom,
      bearing,
      pitch,
    )
  }
}
