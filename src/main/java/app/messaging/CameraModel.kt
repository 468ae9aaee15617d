package app.messaging

/**
 * Dashcam models told apart by a key found in the 3012 firmware version string. Only the
 * fallback is known: a version string that names no known model is UNKNOWN, whose files carry no
 * camera type.
 */
enum class CameraModel(val key: String, val cameraTypeName: String?) {
  UNKNOWN("", null);
}
