/*
 * When handed a sink, starts network speed updates on it; does nothing without a speed tracker.
 */
package app.g711

import io.flutter.plugin.common.EventChannel

internal class TelemetrySinkListener(
    private val videoPlayer: VideoPlayer
) : Function1<EventChannel.EventSink, Unit> {
    override fun invoke(sink: EventChannel.EventSink) {
        videoPlayer.networkSpeedTracker?.startSpeedUpdates(sink)
    }
}
