/*
 * Polls the video decoder's dropped-buffer total on the plugin's main handler. It sends only the
 * increase since the last poll to the player's telemetry sink as a dropped_frames event.
 */
package app.g711;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlayer;
import io.flutter.plugin.common.EventChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;

// Every 2 seconds, reports the frames dropped since the previous check.
public final class DroppedFramesReporter implements Runnable {
    final VideoPlayer player;
    final LiveMediaPlayerPlugin handler;

    @Override
    public final void run() {
        // Clearing this flag ends the loop, because the runnable reposts itself only while it is
        // set.
        if (this.player.isDroppedFramesPolling()) {
            ExoPlayer musicExo = this.player.getExoPlayer();
            if (musicExo != null) {
                DecoderCounters videoDecoderCounters = musicExo.getVideoDecoderCounters();
                int currentTotal = videoDecoderCounters != null ? videoDecoderCounters.droppedBufferCount : 0;
                // For example, a stored total of 10 and a current total of 13 give 3, sent with
                // window_ms 2000; with no decoder counters the total reads as 0, and a negative
                // delta is not sent.
                int delta = currentTotal - this.player.getPreviousDroppedFrames();
                if (delta > 0) {
                    EventChannel.EventSink sink = this.player.getTelemetryStreamHandler().getSink();
                    if (sink != null) {
                        sink.success(MapsKt.mapOf(new Pair[]{new Pair("type", "dropped_frames"), new Pair("payload", MapsKt.mapOf(new Pair[]{new Pair("count", Integer.valueOf(delta)), new Pair("window_ms", 2000)})), new Pair("timestamp_ms", System.currentTimeMillis())}));
                    }
                }
                // Stored even when nothing was sent, so the next poll counts only new drops.
                this.player.setPreviousDroppedFrames(currentTotal);
            }
            // Reposted even when the player has no ExoPlayer yet.
            LiveMediaPlayerPlugin.getMainHandler(this.handler).postDelayed(this, 2000L);
        }
    }

    DroppedFramesReporter(VideoPlayer videoPlayer, LiveMediaPlayerPlugin music) {
        this.player = videoPlayer;
        this.handler = music;
    }
}
