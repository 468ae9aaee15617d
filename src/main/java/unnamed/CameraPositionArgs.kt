package unnamed

/**
 * Represents a camera position sent in messages.
 */
data class CameraPositionArgs (
  /** Bearing of the camera. */
  val bearing: Double? = null,
  /** The location that the camera is pointing at. */
  val target: LatLngArgs? = null,
  /** Tilt of the camera. */
  val tilt: Double? = null,
  /** Zoom level. */
  val zoom: Double? = null,
  val padding: CameraPaddingArgs? = null
)
 {
  /**
   * The field order here is the order on the wire, so decoding must read the same positions.
   */
  fun toList(): List<Any?> = listOf(
    bearing,
    target,
    tilt,
    zoom,
    padding,
  )
}
