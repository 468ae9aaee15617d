/*
 * Holds session-level control URLs and an optional video media entry.
 */
package app.rtsp

data class SessionDescription(
  val contentBase: String?,
  val sessionControl: String?,
  val video: VideoMedia?,
)
