/*
 * Bridges Flutter method calls to per-id ExoPlayer instances that draw into Flutter textures and
 * report state back over event channels. Calls arrive on the main channel, routed by a "player_id"
 * argument or to "default", or on a per-player method channel, and handleCall dispatches them by
 * method name. "initialize" builds the whole player: track selector, bandwidth meter,
 * texture-backed Surface, data and media source factories, event channels and main-thread periodic
 * tasks. It then returns the texture id. The players and channels maps, keyed by player id, plus
 * pipPlayerId hold the shared state; releasePlayer tears a player down on re-initialize, dispose
 * and engine detach.
 */
package app.g711

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Rational
import android.view.PixelCopy
import android.view.Surface
import androidx.activity.ComponentActivity
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import com.google.common.collect.ImmutableList
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry
import app.rtsp.RtspFallbackFactory
import app.rtsp.RtspMediaSource

/** Flutter plugin that plays media streams with ExoPlayer onto Flutter textures. */
class LiveMediaPlayerPlugin : FlutterPlugin, ActivityAware {
    /**
     * Application context from the engine binding; "initialize" fails with NO_CONTEXT while it is
     * null, and it is cleared again in onDetachedFromEngine.
     */
    private var context: Context? = null
    private var messenger: BinaryMessenger? = null
    /**
     * Set by bindActivity and cleared by unbindActivity; every PiP call needs it and reports an
     * error or false when it is null.
     */
    private var activity: Activity? = null
    /**
     * Kept so unbindActivity can remove the exact listener instance that bindActivity registered.
     */
    private var pipModeListener: Consumer<PictureInPictureModeChangedInfo>? = null
    private var textureRegistry: TextureRegistry? = null

    /**
     * Live players by id; entries are added only at the end of a successful "initialize" and
     * removed by "dispose", re-initialize or engine detach.
     */
    private val players = mutableMapOf<String, VideoPlayer>()
    /**
     * Per-player method channels created once per id by createEventChannel; "dispose" removes the
     * entry and detaches its handler.
     */
    private val channels = mutableMapOf<String, MethodChannel>()
    /**
     * Main-looper handler used for the periodic pollers and as the PixelCopy callback thread; also
     * exposed to other classes through getMainHandler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // Id of the player currently shown in Picture-in-Picture.
    private var pipPlayerId: String? = null

    private var mainChannel: MethodChannel? = null

    /**
     * Entry points that take the plugin explicitly, so code outside this class can reach its
     * private members such as emitPlayerStatus, pipPlayerId and mainHandler.
     */
    companion object {
        /**
         * Routes a main-channel call by its "player_id" argument; for example {"player_id":
         * "cam1"} goes to "cam1", while non-map arguments or a missing or non-string id fall back
         * to "default".
         */
        fun dispatchCall(plugin: LiveMediaPlayerPlugin, call: MethodCall, result: MethodChannel.Result) {
            val playerId = (call.arguments as? Map<String, Any>)?.get("player_id") as? String
            if (playerId != null) {
                plugin.handleCall(playerId, call, result)
            } else {
                // No player id given: route to the default player
                plugin.handleCall("default", call, result)
            }
        }

        /**
         * Reacts to the activity's PiP changes only when some player has been marked as the PiP
         * target; entering PiP keeps the target, leaving clears it.
         */
        fun onPipModeChanged(plugin: LiveMediaPlayerPlugin, info: PictureInPictureModeChangedInfo) {
            val active = info.isInPictureInPictureMode
            val id = plugin.pipPlayerId ?: return
            val player = plugin.players[id]
            if (player == null) {
                // The PiP player no longer exists; clear the stale target.
                plugin.pipPlayerId = null
                return
            }
            // The player's flag mirrors the system PiP state, and the status snapshot below
            // reports it as "is_picture_in_picture".
            player.isPipActive = active
            if (!active) plugin.pipPlayerId = null
            plugin.emitPlayerStatus(player)
        }

        /**
         * Sends telemetry events only when the derived status differs from the last one recorded.
         * For example, idle→buffering sends state_changed plus buffering_started and stores the
         * start time; buffering→playing 350 ms later sends state_changed plus buffering_ended with
         * duration_ms 350. With no telemetry sink nothing is sent and previousStatus is left
         * unchanged, so the next comparison is made against the older status.
         */
        fun emitStateChange(plugin: LiveMediaPlayerPlugin, player: VideoPlayer) {
            val exo = player.exoPlayer ?: return
            val sink = player.telemetryStreamHandler.sink ?: return
            val currentStatus = plugin.playbackStateName(exo)
            if (currentStatus != player.previousStatus) {
                val prev = player.previousStatus
                sink.success(
                    mapOf(
                        "type" to "state_changed",
                        "payload" to mapOf(
                            "previous" to prev,
                            "current" to currentStatus,
                        ),
                        "timestamp_ms" to System.currentTimeMillis(),
                    ),
                )
                if (currentStatus == "buffering" && prev != "buffering") {
                    player.bufferingStartTime = System.currentTimeMillis()
                    sink.success(
                        mapOf(
                            "type" to "buffering_started",
                            "payload" to emptyMap<String, Any>(),
                            "timestamp_ms" to System.currentTimeMillis(),
                        ),
                    )
                } else if (prev == "buffering" && currentStatus != "buffering") {
                    // bufferingStartTime is only set on entering buffering; the reset in
                    // "initialize" plus previousStatus starting at "idle" means a buffering_ended
                    // always follows a recorded start.
                    val durationMs = System.currentTimeMillis() - player.bufferingStartTime
                    sink.success(
                        mapOf(
                            "type" to "buffering_ended",
                            "payload" to mapOf("duration_ms" to durationMs),
                            "timestamp_ms" to System.currentTimeMillis(),
                        ),
                    )
                }
                player.previousStatus = currentStatus
            }
        }

        @JvmStatic
        fun refreshPlayerStatus(plugin: LiveMediaPlayerPlugin, player: VideoPlayer) {
            plugin.emitPlayerStatus(player)
        }

        /**
         * Exposes the plugin's main-thread handler so helper classes can post onto the same
         * looper.
         */
        @JvmStatic
        fun getMainHandler(plugin: LiveMediaPlayerPlugin): Handler {
            return plugin.mainHandler
        }
    }

    /**
     * Stores the activity for PiP calls; the PiP-change listener can only be registered on a
     * ComponentActivity, so other activity types get no PiP change notifications.
     */
    private fun bindActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        val componentActivity = activity as? ComponentActivity ?: return
        val listener = Consumer<PictureInPictureModeChangedInfo> { info ->
            onPipModeChanged(this, info)
        }
        componentActivity.addOnPictureInPictureModeChangedListener(listener)
        pipModeListener = listener
    }

    /**
     * Pushes a full status snapshot to the state event sink, doing nothing until Dart listens.
     * Width and height are 0 before any video format is known.
     */
    private fun emitPlayerStatus(player: VideoPlayer) {
        val exo = player.exoPlayer ?: return
        val sink = player.stateStreamHandler.sink ?: return

        val status = playbackStateName(exo)
        val format = exo.videoFormat
        val width = format?.width ?: 0
        val height = format?.height ?: 0
        val videoCounters = exo.videoDecoderCounters
        val renderedFrames = if (videoCounters == null) {
            0L
        } else {
            // ensureUpdated makes decoder counter values written on the playback thread visible on
            // this thread before the rendered count is read.
            videoCounters.ensureUpdated()
            videoCounters.renderedOutputBufferCount.toLong()
        }

        // An unknown duration (C.TIME_UNSET, a negative value), which is common for live streams,
        // is reported as 0.
        val durationMs = if (exo.duration >= 0L) exo.duration else 0L
        val playbackSpeed = exo.playbackParameters.speed.toDouble()

        val telemetry = mapOf(
            "status" to status,
            "position_ms" to exo.currentPosition,
            "rendered_frames" to renderedFrames,
            "duration_ms" to durationMs,
            "playback_speed" to playbackSpeed,
            "volume" to exo.volume.toDouble(),
            "is_fullscreen" to false,
            "is_live" to player.isLive,
            "is_picture_in_picture" to player.isPipActive,
            "error_message" to null,
            "error_code" to null,
            "video_width" to width,
            "video_height" to height,
        )

        sink.success(telemetry)
    }

    /**
     * Despite its name, this creates a per-player MethodChannel named "<base>/<playerId>" whose
     * calls go to handleCall with that id; it does nothing if one already exists or there is no
     * messenger.
     */
    private fun createEventChannel(playerId: String) {
        if (channels.containsKey(playerId)) return
        val msg = messenger ?: return
        val channelName = "dorletro_live_media_player/$playerId"
        val channel = MethodChannel(msg, channelName)
        channel.setMethodCallHandler { call, result ->
            handleCall(playerId, call, result)
        }
        channels[playerId] = channel
    }

    /**
     * Single dispatcher for both the main channel and the per-player channels; each branch answers
     * the result exactly once, using early returns after error replies.
     */
    private fun handleCall(playerId: String, call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPlatformVersion" -> {
                result.success("Android ${android.os.Build.VERSION.RELEASE}")
            }
            "initialize" -> {
                try {
                    // A missing or wrongly typed "url" or arguments map throws here and is
                    // reported as INIT_ERROR by the catch below.
                    val arguments = call.arguments as Map<String, Any>
                    val url = arguments["url"] as String
                    val autoPlay = arguments["auto_play"] as? Boolean ?: true
                    val isLiveLowLatency = arguments["is_live_low_latency"] as? Boolean ?: false
                    val providedIsLive = arguments["is_live"] as? Boolean
                    // Default to live behaviour for recognised live stream URLs when not provided
                    val isLive = providedIsLive ?: (isLiveLowLatency || isLiveStream(url))
                    val enablePip = arguments["enable_pip"] as? Boolean ?: true
                    val ctx = context
                    if (ctx == null) {
                        result.error("NO_CONTEXT", "Application context is null", null)
                        return
                    }
                    val msg = messenger
                    if (msg == null) {
                        result.error("NO_MESSENGER", "BinaryMessenger is null", null)
                        return
                    }

                    // Cleanup old player if exists
                    players.remove(playerId)?.let { releasePlayer(it) }

                    createEventChannel(playerId)

                    val player = VideoPlayer(playerId, isLive = isLive, explicitIsLive = providedIsLive, enablePip = enablePip)

                    // Event channels
                    val stateChannel = EventChannel(msg, "dorletro_live_media_player/$playerId/state")
                    // The state channel carries emitPlayerStatus snapshots and the telemetry
                    // channel carries emitStateChange events; each sink stays null until Dart
                    // starts listening.
                    stateChannel.setStreamHandler(player.stateStreamHandler)
                    player.stateChannel = stateChannel
                    val telemetryChannel = EventChannel(msg, "dorletro_live_media_player/$playerId/telemetry")
                    telemetryChannel.setStreamHandler(player.telemetryStreamHandler)
                    player.telemetryChannel = telemetryChannel

                    // Clearing viewport constraints stops the selector from limiting video tracks
                    // by the display size.
                    player.trackSelector = DefaultTrackSelector(ctx).apply {
                        val parametersBuilder = buildUponParameters()
                        parametersBuilder.clearViewportSizeConstraints()
                        setParameters(parametersBuilder)
                    }

                    player.bandwidthMeter = DefaultBandwidthMeter.Builder(ctx).build()

                    val tr = textureRegistry
                    // On this path the event channels created above stay registered for this id
                    // while no player is stored.
                    if (tr == null) {
                        result.error("NO_TEXTURE_REGISTRY", "TextureRegistry is null", null)
                        return
                    }

                    // Render into a SurfaceTexture entry through a directly bound Surface
                    val textureEntry = tr.createSurfaceTexture()
                    // The entry's id is what Dart uses to show the video; the Surface wraps its
                    // SurfaceTexture and is released before the entry in releasePlayer.
                    player.textureEntry = textureEntry
                    player.videoSurface = Surface(textureEntry.surfaceTexture())

                    player.networkSpeedTracker = NetworkSpeedTracker()

                    // The speed tracker is attached as the transfer listener of every data source
                    // this factory creates, so it sees the bytes the player downloads.
                    val dataSourceFactory = DefaultDataSource.Factory(ctx)
                        .setTransferListener(player.networkSpeedTracker!!)

                    // Extractors factory that excludes the FLV extractor
                    val extractorsFactoryWithoutFlv = ExtractorsFactoryWithoutFlv()
                    // The default factory uses the custom extractors factory and the speed-tracked
                    // data source factory.
                    val defaultMediaSourceFactory = DefaultMediaSourceFactory(ctx, extractorsFactoryWithoutFlv)
                        .setDataSourceFactory(dataSourceFactory)

                    val rtspMediaSourceFactory = RtspMediaSource.Factory()
                    // ExoPlayer gets only this wrapper as its media source factory; it holds both
                    // the RTSP factory and the default one.
                    val mediaSourceFactory = RtspFallbackFactory(rtspMediaSourceFactory, defaultMediaSourceFactory)

                    val renderersFactory = G711RenderersFactory(ctx)

                    // The player is built with all the components above, then gets its surface and
                    // single media item; playWhenReady is set before prepare, so autoplay starts
                    // as soon as it is ready.
                    player.exoPlayer = ExoPlayer.Builder(ctx)
                        .setRenderersFactory(renderersFactory)
                        .setTrackSelector(player.trackSelector!!)
                        .setBandwidthMeter(player.bandwidthMeter!!)
                        .setMediaSourceFactory(mediaSourceFactory)
                        .build()
                        .apply {
                            setVideoSurface(player.videoSurface)
                            setMediaItems(ImmutableList.of(MediaItem.fromUri(Uri.parse(url))))
                            playWhenReady = autoPlay
                            prepare()
                            // Registered after prepare; PlayerEventListener receives both the
                            // player and this plugin.
                            addListener(PlayerEventListener(player, this@LiveMediaPlayerPlugin))
                        }
                    // Resets the fields emitStateChange compares against, so the first transition
                    // is reported relative to "idle".
                    player.previousStatus = "idle"
                    player.bufferingStartTime = 0L
                    player.previousDroppedFrames = 0

                    // Start network speed tracking for this player
                    val telemetrySink = player.telemetryStreamHandler.sink
                    // Speed updates only start here if Dart is already listening on telemetry;
                    // otherwise TelemetrySinkListener, set as the listen callback just below,
                    // handles later subscriptions.
                    if (telemetrySink != null) {
                        player.networkSpeedTracker?.startSpeedUpdates(telemetrySink)
                    }

                    player.telemetryStreamHandler.setListenCallback(TelemetrySinkListener(player))

                    // Start periodic telemetry snapshots
                    player.isPolling = true
                    // isPolling is set before the first post and cleared in releasePlayer; the
                    // poller runs on the main looper immediately.
                    mainHandler.post(PlaybackPoller(player, this))

                    // Start 2000ms dropped frames delta reporter
                    player.isDroppedFramesPolling = true
                    player.previousDroppedFrames = 0
                    // The first dropped-frames report runs 2000 ms after initialization, with the
                    // baseline reset to 0.
                    mainHandler.postDelayed(DroppedFramesReporter(player, this), 2000L)

                    // Stored only after setup succeeds, so other calls for this id answer
                    // NO_PLAYER until then.
                    players[playerId] = player
                    // The texture id is returned to Dart as the initialize result.
                    result.success(player.textureEntry!!.id())
                } catch (e: Exception) {
                    // Any failure during setup, including cast errors on the arguments, is
                    // returned with its stack trace.
                    result.error("INIT_ERROR", e.message, e.stackTraceToString())
                }
            }
            "play" -> {
                // Only toggles playWhenReady; actual playback starts when the player is ready.
                val player = players[playerId]?.exoPlayer
                if (player != null) {
                    player.playWhenReady = true
                    result.success(null)
                } else {
                    result.error("NO_PLAYER", "Player not initialized (id: $playerId)", null)
                }
            }
            "pause" -> {
                val player = players[playerId]?.exoPlayer
                if (player != null) {
                    player.playWhenReady = false
                    result.success(null)
                } else {
                    result.error("NO_PLAYER", "Player not initialized (id: $playerId)", null)
                }
            }
            "seekTo" -> {
                // A missing position seeks to 0, and the seek stays within the current media item.
                val positionMs = (call.argument<Number>("position_ms"))?.toLong() ?: 0L
                val player = players[playerId]?.exoPlayer
                if (player != null) {
                    player.seekTo(player.currentMediaItemIndex, positionMs)
                    result.success(null)
                } else {
                    result.error("NO_PLAYER", "Player not initialized (id: $playerId)", null)
                }
            }
            "setSpeed" -> {
                // Only the speed changes; the current pitch is carried over; a missing speed means
                // 1.0.
                val speed = call.argument<Number>("speed")?.toFloat() ?: 1.0f
                val player = players[playerId]?.exoPlayer
                if (player != null) {
                    val params = player.playbackParameters
                    player.playbackParameters = PlaybackParameters(speed, params.pitch)
                    result.success(null)
                } else {
                    result.error("NO_PLAYER", "Player not initialized (id: $playerId)", null)
                }
            }
            "setVolume" -> {
                // A missing volume resets to 1.0.
                val volume = call.argument<Number>("volume")?.toFloat() ?: 1.0f
                val player = players[playerId]?.exoPlayer
                if (player != null) {
                    player.volume = volume
                    result.success(null)
                } else {
                    result.error("NO_PLAYER", "Player not initialized (id: $playerId)", null)
                }
            }
            "isPictureInPictureAlready" -> {
                // Replies null rather than false when no activity is attached.
                result.success(activity?.isInPictureInPictureMode)
            }
            "isPictureInPicturePossible" -> {
                // Reports device support only; it does not check the activity or whether the
                // player allows PiP.
                val ctx = context
                result.success(
                    ctx != null && ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE),
                )
            }
            "togglePictureInPicture" -> {
                // If PiP is already active for this player, this is a no-op.
                val activePlayer = players[playerId]
                // Only enters PiP and never leaves it; a player already marked as in PiP gets a
                // success no-op.
                if (activePlayer == null) {
                    result.error("NO_PLAYER", "Player not initialized (id: $playerId)", null)
                    return
                }
                if (activePlayer.isPipActive) {
                    result.success(null)
                    return
                }
                val act = activity
                if (act == null) {
                    result.error("NO_ACTIVITY", "Plugin is not attached to an Activity; cannot enter PiP.", null)
                    return
                }
                if (context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) != true) {
                    result.error("PIP_UNSUPPORTED", "This device does not support Picture-in-Picture.", null)
                    return
                }
                val player = players[playerId]
                if (player == null) {
                    result.error("NO_PLAYER", "Player not initialized (id: $playerId)", null)
                    return
                }
                if (!player.enablePip) {
                    result.error("PIP_DISABLED", "PiP is disabled for this player.", null)
                    return
                }

                // Use the video's aspect ratio, clamped to the range PiP accepts.
                val exo = players[playerId]?.exoPlayer
                // The ratio is clamped to the 1:2.39 to 2.39:1 range PiP accepts; for example
                // 4000×1000 (4.0) becomes 239/100, while 1920×1080 is kept as is.
                val videoFormat = exo?.videoFormat
                val videoWidth = videoFormat?.width ?: 0
                val videoHeight = videoFormat?.height ?: 0
                val aspectRatio = if (videoWidth > 0 && videoHeight > 0) {
                    val ratio = Rational(videoWidth, videoHeight)
                    val minRatio = Rational(100, 239)
                    val maxRatio = Rational(239, 100)
                    when {
                        ratio.toFloat() < minRatio.toFloat() -> minRatio
                        ratio.toFloat() > maxRatio.toFloat() -> maxRatio
                        else -> ratio
                    }
                } else {
                    // Before the first video format is known, width and height are 0, so 16:9 is
                    // used.
                    Rational(16, 9) // No video format info available yet, fall back.
                }

                val pipParams = PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build()
                // enterPictureInPictureMode can throw IllegalStateException instead of returning false.
                val entered = try {
                    // Returns true when the activity entered PiP.
                    act.enterPictureInPictureMode(pipParams)
                } catch (e: IllegalStateException) {
                    result.error("PIP_REJECTED", e.message, null)
                    return
                }
                if (!entered) {
                    result.error("PIP_REJECTED", "Activity refused Picture-in-Picture entry.", null)
                    return
                }
                // The player is marked only after entry succeeded; onPipModeChanged later clears
                // the mark when the window leaves PiP.
                pipPlayerId = playerId
                player.isPipActive = true
                emitPlayerStatus(player)
                result.success(null)
            }
            "enterPictureInPicture" -> {
                // Unlike togglePictureInPicture, failures here reply false instead of an error.
                val act = activity
                val ctx = context
                if (act == null || ctx == null || ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) == false) {
                    result.success(false)
                } else {
                    val args = (call.arguments as? Map<String, Any>) ?: emptyMap()
                    // Only Int values are accepted; other numeric types fall back to the 16:9
                    // default.
                    val num = (args["numerator"] as? Int) ?: 16
                    val den = (args["denominator"] as? Int) ?: 9
                    val autoEnter = (args["autoEnable"] as? Boolean) ?: false
                    val hintList = args["sourceRectHintLTRB"] as? List<*>

                    val builder = PictureInPictureParams.Builder()
                        .setAspectRatio(Rational(num, den))
                    // The hint list is read as left, top, right, bottom; lists shorter than four
                    // are ignored and non-numeric entries become 0.
                    if (hintList != null && hintList.size >= 4) {
                        val l = (hintList[0] as? Number)?.toInt() ?: 0
                        val t = (hintList[1] as? Number)?.toInt() ?: 0
                        val r = (hintList[2] as? Number)?.toInt() ?: 0
                        val b = (hintList[3] as? Number)?.toInt() ?: 0
                        builder.setSourceRectHint(Rect(l, t, r, b))
                    }

                    // Auto-enter only sets params so the system can enter PiP later on its own; it
                    // does not enter now and does not mark any player.
                    if (autoEnter) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            builder.setAutoEnterEnabled(true)
                            try {
                                act.setPictureInPictureParams(builder.build())
                                result.success(true)
                            } catch (e: Exception) {
                                result.success(false)
                            }
                        } else {
                            // Auto-enter is unavailable on older platforms; the call is still accepted
                            builder.build()
                            // Below Android S the params are built but not applied, and the call
                            // still reports true.
                            result.success(true)
                        }
                    } else {
                        val pipParams = builder.build()
                        val entered = try {
                            act.enterPictureInPictureMode(pipParams)
                        } catch (e: IllegalStateException) {
                            result.success(false)
                            return
                        }
                        if (entered) {
                            // Marks the current PiP target, or else the first stored player;
                            // mutableMapOf keeps insertion order, so that is the oldest
                            // initialized player still present.
                            val targetId = pipPlayerId ?: players.keys.firstOrNull()
                            if (targetId != null) {
                                pipPlayerId = targetId
                                val pPlayer = players[targetId]
                                if (pPlayer != null) pPlayer.isPipActive = true
                                if (pPlayer != null) emitPlayerStatus(pPlayer)
                            }
                        }
                        result.success(entered)
                    }
                }
            }
            "exitPictureInPicture" -> {
                // Only turns auto-enter off on Android S and above; an already active PiP window
                // is not closed, and the call always succeeds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    try {
                        activity?.setPictureInPictureParams(
                            PictureInPictureParams.Builder().setAutoEnterEnabled(false).build(),
                        )
                    } catch (e: Exception) {
                        // ignore
                    }
                }
                result.success(null)
            }
            "dispose" -> {
                // Clears the PiP target so onPipModeChanged does not look up a disposed id.
                if (pipPlayerId == playerId) {
                    pipPlayerId = null
                }
                players.remove(playerId)?.let { releasePlayer(it) }
                // The per-player channel is dropped as well; a later "initialize" with the same id
                // creates it again.
                channels.remove(playerId)?.setMethodCallHandler(null)
                result.success(null)
            }
            "selectTrack" -> {
                // Track ids have the form "<track type>_<index within group>"; video type is
                // C.TRACK_TYPE_VIDEO (2), so "2_1" is the second track of the first video group
                // that has one.
                val trackId = call.argument<String>("track_id")
                val exoPlayer = players[playerId]?.exoPlayer
                val trackSelector = players[playerId]?.trackSelector
                if (exoPlayer == null || trackSelector == null) {
                    result.error("NO_PLAYER", "Player not initialized (id: $playerId)", null)
                } else {
                    val parametersBuilder = trackSelector.buildUponParameters()
                    if (trackId != null) {
                        // Find the video track whose id ("<type>_<index>") matches
                        var selectionOverride: TrackSelectionOverride? = null
                        // The labeled break stops at the first matching group, because the id
                        // carries no group index.
                        search@ for (group in exoPlayer.currentTracks.groups) {
                            if (group.type == C.TRACK_TYPE_VIDEO) {
                                for (trackIndex in 0 until group.length) {
                                    if ("${group.type}_$trackIndex" == trackId) {
                                        selectionOverride = TrackSelectionOverride(group.mediaTrackGroup, listOf(trackIndex))
                                        break@search
                                    }
                                }
                            }
                        }
                        if (selectionOverride == null) {
                            result.error("TRACK_NOT_FOUND", "Track $trackId not found", null)
                            return
                        }
                        // setOverrideForType replaces any existing video override, so only one
                        // forced track is active at a time.
                        parametersBuilder.setOverrideForType(selectionOverride)
                    } else {
                        // Clear selection override for auto
                        parametersBuilder.clearOverrides()
                    }
                    trackSelector.setParameters(parametersBuilder.build())
                    result.success(null)
                }
            }
            "getTracks" -> {
                val exoPlayer = players[playerId]?.exoPlayer
                if (exoPlayer == null) {
                    result.error("NO_PLAYER", "Player not initialized (id: $playerId)", null)
                } else {
                    // Lists only video tracks and builds ids exactly as "selectTrack" parses them,
                    // so any returned id can be passed back; a 720-pixel-high track is labelled
                    // "720p".
                    val tracks = exoPlayer.currentTracks
                    val trackList = mutableListOf<Map<String, Any?>>()
                    for (groupIndex in 0 until tracks.groups.size) {
                        val group = tracks.groups[groupIndex]
                        if (group.type == C.TRACK_TYPE_VIDEO) {
                            for (trackIndex in 0 until group.length) {
                                val format = group.getTrackFormat(trackIndex)
                                val isActive = group.isTrackSelected(trackIndex)
                                val trackId = "${group.type}_$trackIndex"

                                val trackInfo = mapOf(
                                    "id" to trackId,
                                    "width" to format.width,
                                    "height" to format.height,
                                    "bitrate" to format.bitrate,
                                    "label" to "${format.height}p",
                                    "is_active" to isActive,
                                )
                                trackList.add(trackInfo)
                            }
                        }
                    }
                    result.success(trackList)
                }
            }
            "captureFrame" -> {
                // Copies the current contents of the video Surface into a bitmap of the video's
                // size; JpegCaptureListener gets the bitmap and the pending result, and its
                // callback runs on mainHandler.
                val player = players[playerId]
                val exoPlayer = player?.exoPlayer
                if (exoPlayer == null) {
                    result.error("NO_PLAYER", "Player not initialized (id: $playerId)", null)
                    return
                }

                val surface = player.videoSurface
                if (surface == null || !surface.isValid) {
                    result.error("NO_SURFACE", "Video surface not available", null)
                    return
                }

                val format = exoPlayer.videoFormat
                val width = format?.width ?: 0
                val height = format?.height ?: 0
                // Without known dimensions no bitmap can be sized, so capture is refused.
                if (width <= 0 || height <= 0) {
                    result.error("NO_VIDEO", "No video dimensions available", null)
                    return
                }

                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                try {
                    PixelCopy.request(surface, bitmap, JpegCaptureListener(bitmap, result), mainHandler)
                } catch (e: Exception) {
                    // The bitmap is recycled here only when the request itself throws; otherwise
                    // it is handed to the listener.
                    bitmap.recycle()
                    result.error("CAPTURE_ERROR", e.message, e.stackTraceToString())
                }
            }
            else -> result.notImplemented()
        }
    }

    private fun isLiveStream(url: String): Boolean {
        val lower = url.lowercase()
        if (
            lower.startsWith("ws://") ||
            lower.startsWith("wss://") ||
            lower.startsWith("rtsp://") ||
            lower.startsWith("rtsps://")
        ) {
            return true
        }
        // If the URI has no path, the whole lowercased string is tested instead.
        val path = Uri.parse(lower).path ?: lower
        return path.endsWith(".flv") || path.endsWith(".m3u8")
    }

    /**
     * Stops the periodic tasks and callbacks first, then detaches the surface from the player
     * before releasing the player, the Surface and finally the texture entry. Each reference is
     * nulled afterwards.
     */
    private fun releasePlayer(player: VideoPlayer) {
        player.isPolling = false
        player.isDroppedFramesPolling = false
        // Stop speed updates
        player.networkSpeedTracker?.stopSpeedUpdates()
        player.networkSpeedTracker = null
        // Clear stream handler
        player.telemetryStreamHandler.setListenCallback(null)
        player.stateChannel?.setStreamHandler(null)
        player.telemetryChannel?.setStreamHandler(null)
        player.exoPlayer?.setVideoSurface(null)
        player.exoPlayer?.release()
        player.exoPlayer = null
        player.trackSelector = null
        player.bandwidthMeter = null
        player.videoSurface?.release()
        player.videoSurface = null
        player.textureEntry?.release()
        player.textureEntry = null
    }

    /**
     * The error check comes first because a failed player reports STATE_IDLE, which would
     * otherwise read as "idle". READY splits on isPlaying, so a ready player whose playback is
     * paused or suppressed reports "paused".
     */
    private fun playbackStateName(exo: Player): String {
        return when {
            exo.playerError != null -> "error"
            exo.playbackState == Player.STATE_IDLE -> "idle"
            exo.playbackState == Player.STATE_BUFFERING -> "buffering"
            exo.playbackState == Player.STATE_ENDED -> "ended"
            exo.playbackState == Player.STATE_READY && exo.isPlaying -> "playing"
            exo.playbackState == Player.STATE_READY && !exo.isPlaying -> "paused"
            else -> "idle"
        }
    }

    /**
     * Removes the listener from the same activity it was added to, before the reference is
     * dropped.
     */
    private fun unbindActivity() {
        val componentActivity = activity as? ComponentActivity
        val listener = pipModeListener
        if (componentActivity != null && listener != null) {
            componentActivity.removeOnPictureInPictureModeChangedListener(listener)
        }
        pipModeListener = null
        activity = null
    }

    /**
     * Keeps the engine's context, texture registry and messenger for later "initialize" calls, and
     * opens the main channel that routes through dispatchCall.
     */
    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        context = binding.applicationContext
        textureRegistry = binding.textureRegistry
        messenger = binding.binaryMessenger

        val channel = MethodChannel(binding.binaryMessenger, "dorletro_live_media_player")
        channel.setMethodCallHandler { call, result ->
            dispatchCall(this@LiveMediaPlayerPlugin, call, result)
        }
        mainChannel = channel
    }

    /**
     * Keys are copied to a list first because players is changed inside the loop; every player is
     * released and every channel handler detached before the engine references are cleared.
     */
    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        players.keys.toList().forEach { id ->
            players.remove(id)?.let { releasePlayer(it) }
        }
        channels.values.forEach { it.setMethodCallHandler(null) }
        channels.clear()
        mainChannel?.setMethodCallHandler(null)
        mainChannel = null
        context = null
        textureRegistry = null
        messenger = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        bindActivity(binding)
    }

    /**
     * The activity is unbound during a configuration change and bound again in
     * onReattachedToActivityForConfigChanges, so the PiP listener moves to the new activity
     * instance.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        unbindActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        bindActivity(binding)
    }

    override fun onDetachedFromActivity() {
        unbindActivity()
    }
}
