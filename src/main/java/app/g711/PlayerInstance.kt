package app.g711

import android.view.Surface
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import io.flutter.plugin.common.EventChannel
import io.flutter.view.TextureRegistry

/**
 * A data class to hold all state and resources for a single player instance.
 */
data class VideoPlayer(
    val playerId: String,
    var exoPlayer: ExoPlayer? = null,
    var textureEntry: TextureRegistry.SurfaceTextureEntry? = null,
    var videoSurface: Surface? = null,
    var trackSelector: DefaultTrackSelector? = null,
    var bandwidthMeter: DefaultBandwidthMeter? = null,
    var networkSpeedTracker: NetworkSpeedTracker? = null,
    val stateStreamHandler: SinkHolder = SinkHolder(),
    val telemetryStreamHandler: CallbackSinkHolder = CallbackSinkHolder(),
    var stateChannel: EventChannel? = null,
    var telemetryChannel: EventChannel? = null,
    var isLive: Boolean = false,
    val explicitIsLive: Boolean? = null,
    var isPolling: Boolean = false,
    var isDroppedFramesPolling: Boolean = false,
    var previousStatus: String = "idle",
    var bufferingStartTime: Long = 0,
    var previousDroppedFrames: Int = 0,
    var isPipActive: Boolean = false,
    val enablePip: Boolean
)
