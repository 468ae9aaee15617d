package unnamed

data class MapCameraPosition_Args (
  val center: LatLng_Args? = null,
  val zoom: Double? = null,
  val tilt: Double? = null,
  val rotation: Double? = null
) {
  fun toList(): List<Any?> {
    // center stays a nested LatLng_Args rather than being flattened into coordinates.
    return listOf(
      center,
      zoom,
      tilt,
      rotation,
    )
  }
}
