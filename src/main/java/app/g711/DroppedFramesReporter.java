package app.g711;

import g0.f_2;
import g0.m_2;
import io.flutter.plugin.common.EventChannel;
import kotlin.Pair;
import kotlin.collections.H_2;

// Every 2 seconds, reports the frames dropped since the previous check.
public final class DroppedFramesReporter implements Runnable {
    final VideoPlayer player;
    final EventEmitter handler;

    @Override
    public final void run() {
        // Clearing the polling flag ends the loop, because a run that sees it false does not
        // reschedule.
        if (this.player.isDroppedFramesPolling()) {
            m_2 musicExo = this.player.getExoPlayer();
            if (musicExo != null) {
                f_2 videoDecoderCounters = musicExo.getVideoDecoderCounters();
                // With no counters the total counts as 0. The delta is then zero or negative, so
                // nothing is sent, but the baseline still resets to 0.
                int currentTotal = videoDecoderCounters != null ? videoDecoderCounters.g : 0;
                int delta = currentTotal - this.player.getPreviousDroppedFrames();
                // Only increases are reported. A counter that dropped below the baseline is
                // skipped silently.
                if (delta > 0) {
                    EventChannel.EventSink sink = this.player.getTelemetryStreamHandler().getSink();
                    if (sink != null) {
                        // "window_ms" must match the 2000 ms repost delay below.
                        sink.success(H_2.h(new Pair[]{new Pair("type", "dropped_frames"), new Pair("payload", H_2.h(new Pair[]{new Pair("count", Integer.valueOf(delta)), new Pair("window_ms", 2000)})), new Pair("timestamp_ms", System.currentTimeMillis())}));
                    }
                }
                this.player.setPreviousDroppedFrames(currentTotal);
            }
            // This reschedules even when no player exists yet, so polling keeps waiting for one.
            EventEmitter.getMainHandler(this.handler).postDelayed(this, 2000L);
        }
    }

    DroppedFramesReporter(VideoPlayer videoPlayer, EventEmitter music) {
        this.player = videoPlayer;
        this.handler = music;
    }
}
