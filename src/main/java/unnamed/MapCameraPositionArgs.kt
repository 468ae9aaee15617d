package unnamed

data class MapCameraPositionArgs (
  val center: LatLngArgs? = null,
  val zoom: Double? = null,
  val tilt: Double? = null,
  val rotation: Double? = null
) {
  fun toList(): List<Any?> {
    // center stays a nested LatLngArgs rather than being flattened into coordinates.
    return listOf(
      center,
      zoom,
      tilt,
      rotation,
    )
  }
}
