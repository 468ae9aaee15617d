/*
 * Wraps one target object so it can serve as any of several single-method callbacks: each override
 * casts target to the type its callback needs and hands it, with the incoming arguments, to one
 * fixed function. Only create and onMessage read kind; every other override ignores it. If target
 * is not of the type an override expects, the cast throws ClassCastException. Which of the
 * interfaces an instance can usefully serve is therefore decided by the target it was built with.
 */
package unnamed

import async.DeferredValue
import cn.com.privemex.gps.GPSInfo
import cn.com.privemex.gps.LDGPSInvoke
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.tasks.Task
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.ld.dashcam.library.interf.NetCallBack
import com.ld.dashcam.library.manager.HttpUtil
import com.mapbox.bindgen.Expected
import com.mapbox.maps.extension.style.types.PromoteId
import com.mapbox.maps.mapbox_maps.pigeons.GesturesSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.Projection
import com.mapbox.maps.mapbox_maps.pigeons._MapRecorderMessenger
import com.mapbox.maps.mapbox_maps.pigeons._MapboxMapsOptions
import com.mapbox.maps.mapbox_maps.pigeons._OfflineManager
import com.mapbox.maps.mapbox_maps.pigeons._SnapshotterMessenger
import com.mapbox.maps.mapbox_maps.pigeons._TileStore
import components.InstanceContainer
import components.InstanceFactory
import components.InstanceKey
import functions.ValueConsumer
import io.flutter.plugin.common.BasicMessageChannel
import java.lang.reflect.Type
import registry.InstanceResolver
import tasks.TaskMapper

/**
 * Holds one target and forwards each callback interface to it; [kind] picks the branch
 * where several targets share the same callback method.
 */
class DispatchAdapter(@JvmField val target: Any?, @JvmField val kind: Int) :
    BasicMessageChannel.MessageHandler<Any?>, ListenerSet.Event<AnalyticsListener>, TaskMapper,
    ObjectConstructor<Any?>, ValueConsumer<Any?>, Expected.Transformer<String, Any?>,
    BasicMessageChannel.Reply<Any?>, LDGPSInvoke.IGPSListener, InstanceFactory {

    /**
     * kind 0 returns target itself as a ready instance; any other kind treats target as an
     * InstanceKey and asks InstanceResolver to resolve it against container.
     */
    override fun create(container: InstanceContainer): Any? {
        return when (kind) {
            0 -> target
            else -> InstanceResolver.resolve(target as InstanceKey, container)
        }
    }

    /**
     * value must be a Throwable; it is passed, together with target cast to NetCallBack, to
     * HttpUtil.b.
     */
    override fun accept(value: Any?) {
        HttpUtil.b(target as NetCallBack, value as Throwable)
    }

    override fun construct(): Any? {
        return ConstructorConstructor.a(target as Type)
    }

    /**
     * kinds 0 and 1 go to the camera and map-view APIs, 8 to 18 to their own dispatchers, and
     * every other value, including 2 to 7, falls through to the hostchannels HostApi.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            0 -> CameraApi.Companion.dispatchMessage(target as CameraApi, message, reply)
            1 -> MapViewApi.Companion.dispatchMessage(target as MapViewApi, message, reply)
            8 -> GesturesSettingsInterface.Companion.a(target as GesturesSettingsInterface, message, reply)
            9 -> Projection.Companion.e(target as Projection, message, reply)
            10 -> _MapRecorderMessenger.Companion.c(target as _MapRecorderMessenger, message, reply)
            11 -> _MapboxMapsOptions.Companion.i(target as _MapboxMapsOptions, message, reply)
            12 -> _OfflineManager.Companion.b(target as _OfflineManager, message, reply)
            13 -> _SnapshotterMessenger.Companion.d(target as _SnapshotterMessenger, message, reply)
            14 -> _TileStore.Companion.d(target as _TileStore, message, reply)
            15 -> io.flutter.plugins.firebase.core.d_2.b_2.h(target as io.flutter.plugins.firebase.core.d_2.b_2, message, reply)
            16 -> io.flutter.plugins.imagepicker.k_2.f_2.d(target as io.flutter.plugins.imagepicker.k_2.f_2, message, reply)
            17 -> messaging.Messages.HostApi.dispatchMessage(target as messaging.Messages.HostApi, message, reply)
            18 -> platformbridge.Messages.HostApi.dispatchMessage(target as platformbridge.Messages.HostApi, message, reply)
            else -> hostchannels.Messages.HostApi.dispatchMessage(target as hostchannels.Messages.HostApi, message, reply)
        }
    }

    /**
     * The reply payload is discarded; only the callback's onReply is signalled.
     */
    override fun reply(reply: Any?) {
        (target as hostchannels.Messages.FlutterApi.Callback).onReply()
    }

    override fun map(task: Task<*>): Any? {
        return com.google.firebase.remoteconfig.a_2.c(target as com.google.firebase.remoteconfig.a_2, task)
    }

    /**
     * Passes target as a PromoteId with the input string to PromoteId.a and returns its result.
     */
    override fun invoke(input: String): Any? {
        return PromoteId.a(target as PromoteId, input)
    }

    override fun invoke(listener: AnalyticsListener) {
        DefaultAnalyticsCollector.p0(target as AnalyticsListener.EventTime, listener)
    }

    /**
     * Completes the deferred with whatever info arrives, null included; no check is made on it
     * first.
     */
    override fun onGPSInfo(info: GPSInfo?) {
        @Suppress("UNCHECKED_CAST")
        val deferred = target as DeferredValue<GPSInfo?>
        deferred.complete(info)
    }
}
