/*
 * Video stream details: RTP payload type, clock, control URL, parameter sets.
 */
package app.rtsp

data class VideoMedia(
  val payloadType: Int,
  val clockRate: Int,
  val controlUrl: String?,
  val sps: ByteArray?,
  val pps: ByteArray?,
)
