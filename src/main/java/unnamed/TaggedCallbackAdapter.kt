/*
 * Pairs a target with an integer kind and implements a second set of map, media, task and channel
 * callbacks, each of which casts target to the type it needs and forwards the call. Only onMessage
 * branches on kind; all other methods ignore it. The several run overloads are told apart only by
 * parameter type, and each expects a different target type. A target that does not match the
 * callback being fired fails with a ClassCastException when the callback runs.
 */
package unnamed

import actionbridge.ActionMessages
import com.google.android.gms.tasks.Task
import com.google.common.collect.v_2
import com.ld.dashcam.library.interf.TimeoutNetCallBack
import com.ld.dashcam.library.manager.jl.JlManager
import com.ld.dashcam.library.utils.OnCompletedListener
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.common.BatteryMonitorObserver
import com.mapbox.common.battery.AndroidBatteryMonitor
import com.mapbox.maps.AsyncOperationResultCallback
import com.mapbox.maps.CameraChanged
import com.mapbox.maps.CameraChangedCallback
import com.mapbox.maps.CameraChangedCoalesced
import com.mapbox.maps.CameraChangedCoalescedCallback
import com.mapbox.maps.MapLoadingError
import com.mapbox.maps.MapLoadingErrorDelegate
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.NativeObserver
import com.mapbox.maps.Snapshotter
import com.mapbox.maps.StyleImageMissing
import com.mapbox.maps.StyleImageMissingCallback
import com.mapbox.maps.debugoptions.DebugOptionsController
import com.mapbox.maps.mapbox_maps.MapboxOptionsController
import com.mapbox.maps.mapbox_maps.pigeons.AttributionSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.Projection
import com.mapbox.maps.mapbox_maps.pigeons._AnimationManager
import com.mapbox.maps.mapbox_maps.pigeons._LocationComponentSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons._OfflineManager
import com.mapbox.maps.mapbox_maps.pigeons._SnapshotterMessenger
import com.mapbox.maps.mapbox_maps.pigeons._TileStore
import dispatch.DispatchEvent
import dispatch.EventDispatcher
import forwarding.EventForwarder
import infobridge.InfoMessages
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.firebase.core.d_2
import io.flutter.plugins.imagepicker.k_2
import media.TrackGroupData
import observers.CameraChangedObserver
import app.platform.PluginHelpers
import runtime.RuntimeInfo
import settingsbridge.SettingsMessages
import taskbridge.TaskBridgeMessages
import taskflow.ResultHolder
import taskflow.TaskContinuation
import text.TextCue
import trackselection.TrackChooser
import util.Consumer
import viewbridge.ViewMessages
import java.lang.ref.WeakReference

/**
 * Shared callback object; [kind] selects which callback [target] receives.
 */
class TaggedCallbackAdapter(@JvmField val target: Any?, @JvmField val kind: Int) :
    BasicMessageChannel.MessageHandler<Any?>, TrackChooser.TrackInfo.Factory, Consumer, EventDispatcher.Handler,
    TaskContinuation, OnCompletedListener<Any?>, Expected.Action<Any?>, MapLoadingErrorDelegate, CameraChangedCallback,
    StyleImageMissingCallback, CameraChangedCoalescedCallback, AsyncOperationResultCallback,
    BasicMessageChannel.Reply<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // Each listed kind hands the message and reply to a generated handler on the target's API
        // type. Any unlisted kind, such as 2 to 12, 26 or anything above 27, falls to else and
        // needs a ClientHostApi target.
        when (kind) {
            0 -> {
                val api = target as MapCallbacks
                val args = message as List<Any?>
                // The argument is cast to a nullable Double, so onDoubleData must accept null. For
                // example, [2.5] passes 2.5 and [null] passes null. On success the reply is
                // [null]; any Throwable is turned into the list built by wrapError.
                val valueArg = args[0] as Double?
                val wrapped: List<Any?> = try {
                    api.onDoubleData(valueArg)
                    listOf(null)
                } catch (exception: Throwable) {
                    PluginHelpers.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            1 -> CarMiscHostApi.Companion.handleSetVoiceTemplate(target as CarMiscHostApi, message, reply)
            13 -> AttributionSettingsInterface.Companion.a(target as AttributionSettingsInterface, message, reply)
            14 -> Projection.Companion.c(target as Projection, message, reply)
            15 -> _AnimationManager.Companion.d(target as _AnimationManager, message, reply)
            16 -> _LocationComponentSettingsInterface.Companion.b(
                target as _LocationComponentSettingsInterface, message, reply
            )
            17 -> _OfflineManager.Companion.a(target as _OfflineManager, message, reply)
            18 -> _SnapshotterMessenger.Companion.h(target as _SnapshotterMessenger, message, reply)
            19 -> _TileStore.Companion.f(target as _TileStore, message, reply)
            20 -> d_2.b_2.e(target as d_2.b_2, reply)
            // The reset call takes no arguments, so only reply is passed.
            21 -> TaskBridgeMessages.TaskBridgeApi.handleResetCall(target as TaskBridgeMessages.TaskBridgeApi, reply)
            22 -> k_2.f_2.a(target as k_2.f_2, message, reply)
            23 -> SettingsMessages.SettingsApi.handleWriteCall(target as SettingsMessages.SettingsApi, message, reply)
            24 -> InfoMessages.InfoApi.handleLookupCall(target as InfoMessages.InfoApi, message, reply)
            25 -> ActionMessages.ActionApi.handleRunCall(target as ActionMessages.ActionApi, message, reply)
            27 -> ViewMessages.ViewHostApi.handleRemoveCall(target as ViewMessages.ViewHostApi, message, reply)
            else -> ViewMessages.ClientHostApi.handleRemoveCall(target as ViewMessages.ClientHostApi, message, reply)
        }
    }

    /**
     * The item is cast to a nullable TextCue, so a null item is passed on unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(item: Any?) {
        (target as v_2.a_2<TextCue>).g(item as TextCue?)
    }

    /**
     * Track infos are built from the target's selection parameters, together with the renderer
     * index, track group and per-track format support flags supplied by the caller.
     */
    override fun create(rendererIndex: Int, trackGroup: TrackGroupData, formatSupport: IntArray): List<*> =
        TrackChooser.createTrackInfos(target as TrackChooser.Parameters, rendererIndex, trackGroup, formatSupport)

    /**
     * The reply payload is ignored; the completion callback fires whatever the reply contains.
     */
    override fun reply(reply: Any?) {
        (target as ViewMessages.ViewFlutterApi.CompletionCallback).onComplete()
    }

    /**
     * This copies the task outcome into the target ResultHolder and always returns null. A
     * successful task sets its result, even when that result is null. An unsuccessful task sets
     * the exception only when one exists, so a cancelled task, which has no exception, leaves the
     * holder unchanged.
     */
    override fun then(task: Task<*>): Any? {
        val holder = target as ResultHolder
        val sharedValue = RuntimeInfo.value
        if (task.isSuccessful) {
            holder.setResult(task.result)
        } else if (task.exception != null) {
            holder.setException(task.exception)
        }
        return null
    }

    override fun handle(event: DispatchEvent) {
        EventForwarder.forward(target as EventForwarder, event)
    }

    override fun onCompleted(result: Any?) {
        // The result is cast to a nullable Boolean, so null reaches deliverTimeoutResult as is.
        JlManager.deliverTimeoutResult(target as TimeoutNetCallBack, result as Boolean?)
    }

    @Suppress("UNCHECKED_CAST")
    override fun run(expected: Expected<String, None>) {
        // The Expected holds either an error String or None on success; it is passed unchanged,
        // with the target as a Function1.
        MapboxOptionsController.a(target as Function1<Any?, Unit>, expected)
    }

    override fun run(changed: CameraChanged) {
        // A CameraChanged event goes to NativeObserver with a CameraChangedObserver target, while
        // a coalesced event below goes to DebugOptionsController.
        NativeObserver.j(target as CameraChangedObserver, changed)
    }

    override fun run(coalesced: CameraChangedCoalesced) {
        DebugOptionsController.a(target as DebugOptionsController, coalesced)
    }

    @Suppress("UNCHECKED_CAST")
    override fun run(missing: StyleImageMissing) {
        // The target is a WeakReference, so this adapter holds no strong reference to the
        // Snapshotter; the reference itself is forwarded.
        Snapshotter.c(target as WeakReference<Snapshotter>, missing)
    }

    override fun run(value: Any?) {
        // The value is cast to a nullable String before it reaches the battery monitor.
        AndroidBatteryMonitor.Companion.a(target as BatteryMonitorObserver, value as String?)
    }

    override fun sendMapLoadingError(error: MapLoadingError) {
        // Unlike the other adapter, whose target here is a MapboxMap, this one's target is a
        // NativeObserver.
        MapboxMap.k(target as NativeObserver, error)
    }
}
