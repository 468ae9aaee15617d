/*
 * Passes Media3 player callbacks to Flutter event sinks. An error sends a full state snapshot on
 * the state stream and an error record on the telemetry stream. A track change posts the current
 * bandwidth estimate. A change in playing or playback state asks the plugin to refresh and re-emit
 * the player status. Once the player becomes ready, liveness is also settled here, unless it was
 * set explicitly.
 */
package app.g711

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks

internal class PlayerEventListener(
    private val videoPlayer: VideoPlayer,
    private val eventEmitter: LiveMediaPlayerPlugin
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        // With no state sink the method returns before the telemetry event as well, so the error
        // reaches neither stream.
        val sink = videoPlayer.stateStreamHandler.sink ?: return
        sink.success(
            mapOf(
                "status" to "error",
                "position_ms" to (videoPlayer.exoPlayer?.currentPosition ?: 0L),
                "duration_ms" to (videoPlayer.exoPlayer?.duration?.takeIf { it >= 0L } ?: 0L),
                "playback_speed" to (videoPlayer.exoPlayer?.playbackParameters?.speed?.toDouble() ?: 1.0),
                "volume" to (videoPlayer.exoPlayer?.volume?.toDouble() ?: 1.0),
                "is_fullscreen" to false,
                "is_live" to videoPlayer.isLive,
                "error_message" to (error.message ?: "Unknown error"),
                "error_code" to error.errorCode,
                "video_width" to 0,
                "video_height" to 0
            )
        )
        // Telemetry: structured error stream.
        videoPlayer.telemetryStreamHandler.sink?.success(
            mapOf(
                "type" to "error",
                "payload" to mapOf(
                    "error_code" to error.errorCode,
                    "message" to (error.message ?: "Unknown error")
                ),
                "timestamp_ms" to System.currentTimeMillis()
            )
        )
    }

    // Telemetry: bandwidth snapshot whenever the tracks change.
    override fun onTracksChanged(tracks: Tracks) {
        // The snapshot is skipped when no telemetry listener is attached; a missing bandwidth
        // meter reports 0 bps.
        val sink = videoPlayer.telemetryStreamHandler.sink ?: return
        val bandwidthMeter = videoPlayer.bandwidthMeter
        sink.success(
            mapOf(
                "type" to "bandwidth_changed",
                "payload" to mapOf(
                    "estimated_bps" to (bandwidthMeter?.bitrateEstimate ?: 0L)
                ),
                "timestamp_ms" to System.currentTimeMillis()
            )
        )
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        LiveMediaPlayerPlugin.refreshPlayerStatus(eventEmitter, videoPlayer)
        LiveMediaPlayerPlugin.emitStateChange(eventEmitter, videoPlayer)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Detection runs only when no explicit value was given. The OR keeps a stream marked live
        // once it has been seen as live, even if a later check says otherwise.
        if (playbackState == Player.STATE_READY && videoPlayer.explicitIsLive == null) {
            videoPlayer.isLive = videoPlayer.isLive || videoPlayer.exoPlayer?.isCurrentMediaItemLive == true
        }
        LiveMediaPlayerPlugin.refreshPlayerStatus(eventEmitter, videoPlayer)
        LiveMediaPlayerPlugin.emitStateChange(eventEmitter, videoPlayer)
    }
}
