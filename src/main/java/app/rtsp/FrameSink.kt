package app.rtsp

import androidx.media3.common.Format

/** Receives what a depacketizer rebuilds from RTP: the track format, then whole access units. */
interface FrameSink {
    fun onFormat(format: Format)

    fun onSample(data: ByteArray, presentationTimeUs: Long, isKeyFrame: Boolean)
}
