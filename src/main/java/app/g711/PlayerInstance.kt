package app.g711

import android.view.Surface
import g0.m_2
import io.flutter.plugin.common.c_2
import io.flutter.view.TextureRegistry
import v0.k_2
import w0.h_2

/**
 * A data class to hold all state and resources for a single player instance.
 */
data class PlayerInstance(
    val playerId: String,
    var exoPlayer: m_2? = null,
    var textureEntry: TextureRegistry.c_2? = null,
    var videoSurface: Surface? = null,
    var trackSelector: k_2? = null,
    var bandwidthMeter: h_2? = null,
    var networkSpeedTracker: NetworkSpeedTracker? = null,
    val stateStreamHandler: SinkHolder = SinkHolder(),
    val telemetryStreamHandler: CallbackSinkHolder = CallbackSinkHolder(),
    var stateChannel: c_2? = null,
    var telemetryChannel: c_2? = null,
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
