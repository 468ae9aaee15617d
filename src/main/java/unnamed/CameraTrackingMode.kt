package unnamed

/**
 * Camera tracking modes of the map extension's pigeon API, sent as their raw value. NONE leaves
 * the camera alone; HEADING follows the puck's position and turns with its bearing.
 */
enum class CameraTrackingMode(val raw: Int) {
  NONE(0),
  HEADING(1);
}
