/*
 * Routes many unrelated map, media, task and channel callbacks through one class. Each instance
 * holds a target object and an integer kind, and each interface method casts target to the type
 * that method expects and forwards the call. Only onMessage, onComplete and timeUsToTargetTime
 * branch on kind; every other method ignores it, so kind only matters for those three. A target
 * that does not match the callback being fired fails with a ClassCastException when the callback
 * runs, not when the adapter is built.
 */
package unnamed

import actionbridge.ActionMessages
import analytics.PlaybackEventListener
import camera.CameraChangeListener
import com.appsflyer.internal.AFb1cSDK
import com.google.android.exoplayer2.analytics.PlayerId
import com.google.android.exoplayer2.extractor.BinarySearchSeeker
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.extractor.FlacStreamMetadata
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.scheduler.RequirementsWatcher
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.mapbox.bindgen.Expected
import com.mapbox.common.crypto.PublicKeyImpl
import com.mapbox.maps.CameraChangedCoalesced
import com.mapbox.maps.CameraChangedCoalescedCallback
import com.mapbox.maps.MapController
import com.mapbox.maps.MapLoadingError
import com.mapbox.maps.MapLoadingErrorDelegate
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.MapboxMapRecorder
import com.mapbox.maps.PerformanceStatistics
import com.mapbox.maps.PerformanceStatisticsCallback
import com.mapbox.maps.PlaybackFinished
import com.mapbox.maps.mapbox_maps.PerformanceStatisticsController
import com.mapbox.maps.mapbox_maps.pigeons.AttributionSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.LogoSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.Projection
import com.mapbox.maps.mapbox_maps.pigeons._AnimationManager
import com.mapbox.maps.mapbox_maps.pigeons._LocationComponentSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons._OfflineManager
import com.mapbox.maps.mapbox_maps.pigeons._SnapshotterInstanceManager
import com.mapbox.maps.mapbox_maps.pigeons._SnapshotterMessenger
import com.mapbox.maps.mapbox_maps.pigeons._TileStore
import errors.LocationError
import extractor.SampleSeeker
import extractor.SeekTable
import infobridge.InfoMessages
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.imagepicker.k_2
import location.LocationSettingsListener
import locationstate.SettingsResponse
import app.platform.PluginHelpers
import settingsbridge.SettingsMessages
import taskbridge.TaskBridgeMessages
import taskbridge.TaskBridgePlugin
import taskflow.SuccessCallback
import util.ListenerList
import viewbridge.ViewMessages
import java.security.Signature

/**
 * Shared callback object; [kind] selects which callback [target] receives.
 */
class ChannelCallbackAdapter(@JvmField val target: Any?, @JvmField val kind: Int) :
    BasicMessageChannel.MessageHandler<Any?>, ListenerList.Event, SampleSeeker.TimestampConverter, SuccessCallback,
    BinarySearchSeeker.SeekTimestampConverter, RequirementsWatcher.Listener, ProgressiveMediaExtractor.Factory,
    Expected.Transformer<com.mapbox.common.crypto.Signature, Any?>, CameraChangedCoalescedCallback,
    MapLoadingErrorDelegate, PlaybackFinished, PerformanceStatisticsCallback, BasicMessageChannel.Reply<Any?>,
    OnCompleteListener<Any?> {

    /**
     * Kind 0 decodes the message inline. Every other listed kind hands the raw message and reply
     * to a handler on the target's API type, and that handler is responsible for decoding the
     * message and replying. Any kind without its own branch, such as 2 to 12, 27 or anything above
     * 28, falls to the else branch, so its target must be a ClientHostApi.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            0 -> {
                val api = target as MapCallbacks
                // These casts run before the try, so a message that is not a list, is empty, or
                // has a non-map first element throws to the caller instead of being sent back as
                // an error reply.
                val args = message as List<Any?>
                val dataArg = args[0] as Map<String?, Any?>
                // On success the reply is a one-element list holding null. For example, [{"k": 1}]
                // calls onCommonData({"k": 1}) and replies [null]. Because the catch takes any
                // Throwable, even an Error thrown by onCommonData is turned into the list built by
                // wrapError rather than propagating.
                val wrapped: List<Any?> = try {
                    api.onCommonData(dataArg)
                    listOf(null)
                } catch (exception: Throwable) {
                    PluginHelpers.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            1 -> CarMiscHostApi.Companion.handleSetVoiceTemplateState(target as CarMiscHostApi, message, reply)
            13 -> AttributionSettingsInterface.Companion.b(target as AttributionSettingsInterface, message, reply)
            14 -> LogoSettingsInterface.Companion.a(target as LogoSettingsInterface, message, reply)
            15 -> Projection.Companion.a(target as Projection, message, reply)
            16 -> _AnimationManager.Companion.g(target as _AnimationManager, message, reply)
            17 -> _LocationComponentSettingsInterface.Companion.a(
                target as _LocationComponentSettingsInterface, message, reply
            )
            18 -> _OfflineManager.Companion.d(target as _OfflineManager, message, reply)
            19 -> _SnapshotterInstanceManager.Companion.a(target as _SnapshotterInstanceManager, message, reply)
            20 -> _SnapshotterMessenger.Companion.a(target as _SnapshotterMessenger, message, reply)
            21 -> _TileStore.Companion.g(target as _TileStore, message, reply)
            // The status and info calls take no arguments, so only reply is passed for these
            // kinds.
            22 -> TaskBridgeMessages.TaskBridgeApi.handleStatusCall(target as TaskBridgeMessages.TaskBridgeApi, reply)
            23 -> k_2.f_2.c(target as k_2.f_2, reply)
            24 -> SettingsMessages.SettingsApi.handleReadCall(target as SettingsMessages.SettingsApi, message, reply)
            25 -> InfoMessages.InfoApi.handleInfoCall(target as InfoMessages.InfoApi, reply)
            26 -> ActionMessages.ActionApi.handleCheckCall(target as ActionMessages.ActionApi, message, reply)
            28 -> ViewMessages.ViewHostApi.handleCreateCall(target as ViewMessages.ViewHostApi, message, reply)
            else -> ViewMessages.ClientHostApi.handleCreateCall(target as ViewMessages.ClientHostApi, message, reply)
        }
    }

    /**
     * This ignores both target and kind. The element handed in by the listener list is itself cast
     * to PlaybackEventListener and notified.
     */
    override fun invoke(listener: Any?) {
        (listener as PlaybackEventListener).onPlaybackEvent()
    }

    /**
     * The result is cast to a nullable AppSetIdInfo, so a null task result is forwarded, not
     * rejected.
     */
    override fun onSuccess(result: Any?) {
        AFb1cSDK.a(target as AFb1cSDK, result as AppSetIdInfo?)
    }

    override fun createProgressiveMediaExtractor(playerId: PlayerId): ProgressiveMediaExtractor {
        return ProgressiveMediaSource.Factory.a(target as ExtractorsFactory, playerId)
    }

    /**
     * The reply payload is ignored: the target's completion callback fires whatever the reply
     * contains.
     */
    override fun reply(reply: Any?) {
        (target as ViewMessages.ViewFlutterApi.CompletionCallback).onComplete()
    }

    /**
     * Two different Signature types meet here. The target is a java.security.Signature, while the
     * input is the Mapbox crypto Signature held by the Expected value.
     */
    override fun invoke(input: com.mapbox.common.crypto.Signature): Any? = PublicKeyImpl.a(target as Signature, input)

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> TaskBridgePlugin.TaskResultHandler.handleTaskComplete(
                target as TaskBridgePlugin.TaskResultHandler, task
            )
            else -> {
                val listener = target as LocationSettingsListener
                val failureExc = LocationError.LocationServicesDisabled
                // A failed task reports the same LocationServicesDisabled error that is used when
                // the task succeeds but yields a null response.
                if (!task.isSuccessful) {
                    listener.onError(failureExc)
                    return
                }
                (task.result as SettingsResponse?)?.let { response ->
                    val settings = response.getStates()
                    // Location counts as available if either GPS or network is usable. Missing
                    // states count as unusable, so a response with null states gives
                    // onResult(false), not an error. For example, gps false and network true gives
                    // onResult(true).
                    val gpsUsable = settings != null && settings.isGpsUsable()
                    val networkUsable = settings != null && settings.isNetworkUsable()
                    listener.onResult(gpsUsable || networkUsable)
                } ?: listener.onError(failureExc)
            }
        }
    }

    /**
     * The bitmask of unmet requirements is passed through unchanged.
     */
    override fun onRequirementsStateChanged(requirementsWatcher: RequirementsWatcher, notMetRequirements: Int) {
        DownloadManager.a(target as DownloadManager, requirementsWatcher, notMetRequirements)
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // The no-argument run requires the target to be a Function0<Unit>.
        MapboxMapRecorder.a(target as Function0<Unit>)
    }

    /**
     * The three run overloads are told apart only by parameter type, and each expects a different
     * target type.
     */
    override fun run(coalesced: CameraChangedCoalesced) {
        MapController.a(target as CameraChangeListener, coalesced)
    }

    override fun run(statistics: PerformanceStatistics) {
        PerformanceStatisticsController.a(target as PerformanceStatisticsController, statistics)
    }

    override fun sendMapLoadingError(error: MapLoadingError) {
        MapboxMap.f(target as MapboxMap, error)
    }

    /**
     * Kind 3 asks a SeekTable. Every other kind treats the target as FlacStreamMetadata, whose
     * getSampleNumber returns a sample index rather than a time. For example, 1,000,000 µs at
     * 44100 Hz gives 44100.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long = when (kind) {
        3 -> (target as SeekTable).toTargetTime(timeUs)
        else -> (target as FlacStreamMetadata).getSampleNumber(timeUs)
    }
}
