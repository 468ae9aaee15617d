package app.rtsp

import androidx.annotation.OptIn
import androidx.media3.common.Format
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.SampleQueue

/** The period publishes its format itself (FrameSink.onFormat), so upstream changes need no action. */
@OptIn(UnstableApi::class)
object NoOpFormatListener : SampleQueue.UpstreamFormatChangedListener {
    override fun onUpstreamFormatChanged(format: Format) {}
}
