/*
 * Dispatches Flutter channel messages, replies, task completions and assorted single-method
 * callbacks to one stored target, in the same manner as EventRouter but with its own kind
 * numbering. Each instance holds a target and a kind. onMessage uses kind to pick a host API and
 * reply uses it to pick which callback to signal; the other overrides ignore it and cast target to
 * the type they need. Kinds here are independent of EventRouter's, so 1 here selects a text
 * message call, not an options call. A target that does not fit the override invoked fails with
 * ClassCastException.
 */
package unnamed

import analytics.EventReceiver
import analyticsproxy.AnalyticsProxy
import android.os.Bundle
import android.view.Display
import androidx.car.app.HostCall
import androidx.car.app.navigation.INavigationHost
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper
import com.google.android.gms.tasks.Task
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.mapbox.maps.NativeObserver
import com.mapbox.maps.StyleImageMissing
import com.mapbox.maps.StyleImageMissingCallback
import com.mapbox.maps.mapbox_maps.pigeons.Settings
import com.mapbox.maps.mapbox_maps.pigeons._AnimationManager
import com.mapbox.maps.mapbox_maps.pigeons._CameraManager
import com.mapbox.maps.mapbox_maps.pigeons._MapRecorderMessenger
import com.mapbox.maps.mapbox_maps.pigeons._MapboxMapsOptions
import com.mapbox.maps.mapbox_maps.pigeons._OfflineManager
import com.mapbox.maps.mapbox_maps.pigeons._PerformanceStatisticsApi
import com.mapbox.maps.mapbox_maps.pigeons._SnapshotterMessenger
import com.mapbox.maps.mapbox_maps.pigeons._TileStore
import events.EventDispatcher
import flutterapi.FlutterMessages
import io.flutter.plugin.common.BasicMessageChannel
import mapevents.StyleImageMissingHandler
import messageapi.Messages
import app.events.PlayerListener
import replyapi.ReplyMessages
import requestapi.Requests
import serialization.BundledData
import taskapi.TaskRunner
import taskapi.messages.TaskError
import taskapi.messages.TaskHostApi
import taskapi.messages.VoidResult
import tasks.TaskContinuation
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

class MessageRouter(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) :
    BasicMessageChannel.MessageHandler<Any?>,
    HostCall<Any, Any?>,
    EventDispatcher.Event,
    VideoFrameReleaseHelper.DisplayHelper.Listener,
    EventReceiver,
    TaskContinuation,
    ObjectConstructor<Any?>,
    StyleImageMissingCallback,
    TaskRunner.Callback,
    BasicMessageChannel.Reply<Any?> {

    /**
     * Listed kinds forward message and reply to a static dispatcher that decodes and replies. Any
     * other kind, such as 3, 20 or 25, is treated as a RequestHostApi in the else branch.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            0 -> {
                PluginHostApi.Companion.dispatchMessage(target as PluginHostApi, message, reply)
            }
            1 -> {
                val api = target as TextMessageApi
                val args = message as List<Any?>
                // The arguments are still type-checked although the call takes none of them.
                val firstArg = args[0] as String
                val secondArg = args[1] as String
                val listArg = args[2] as List<String>
                // Success replies with a one-element list holding null. Any Throwable from send is
                // caught, and the value f_2.c returns for it is sent as the reply instead.
                val wrapped = try {
                    api.send()
                    listOf<Any?>(null)
                } catch (e: Throwable) {
                    kotlin.coroutines.f_2.c(e)
                }
                reply.reply(wrapped)
            }
            2 -> {
                val api = target as OptionsHostApi
                val args = message as List<Any?>
                // A null or non-Boolean first element throws before setFlag runs, and no reply is
                // sent.
                val flag = args[0] as Boolean
                val wrapped = try {
                    api.setFlag(flag)
                    listOf<Any?>(null)
                } catch (e: Throwable) {
                    kotlin.coroutines.f_2.c(e)
                }
                reply.reply(wrapped)
            }
            10 -> {
                Settings.Companion.a(target as Settings, message, reply)
            }
            11 -> {
                _AnimationManager.Companion.e(target as _AnimationManager, message, reply)
            }
            12 -> {
                _CameraManager.Companion.b(target as _CameraManager, message, reply)
            }
            13 -> {
                _MapRecorderMessenger.Companion.d(target as _MapRecorderMessenger, message, reply)
            }
            14 -> {
                _MapboxMapsOptions.Companion.h(target as _MapboxMapsOptions, message, reply)
            }
            15 -> {
                _OfflineManager.Companion.f(target as _OfflineManager, message, reply)
            }
            16 -> {
                _PerformanceStatisticsApi.Companion.b(target as _PerformanceStatisticsApi, message, reply)
            }
            17 -> {
                _SnapshotterMessenger.Companion.f(target as _SnapshotterMessenger, message, reply)
            }
            18 -> {
                _TileStore.Companion.h(target as _TileStore, message, reply)
            }
            19 -> {
                io.flutter.plugins.firebase.core.d_2.a_2.c(
                    target as io.flutter.plugins.firebase.core.d_2.a_2,
                    message,
                    reply
                )
            }
            22 -> {
                TaskHostApi.handleMessage(target as TaskHostApi, message, reply)
            }
            23 -> {
                // This call receives only the reply; the message is not passed on.
                ReplyMessages.ReplyHostApi.handleGet(target as ReplyMessages.ReplyHostApi, reply)
            }
            24 -> {
                Messages.MessageHostApi.handleSend(target as Messages.MessageHostApi, message, reply)
            }
            else -> {
                Requests.RequestHostApi.handleRequest(target as Requests.RequestHostApi, message, reply)
            }
        }
    }

    /**
     * The payload is ignored. Kind 26 signals a status callback and every other kind an update
     * callback, so a router built with any other kind and used as a reply lands in the else
     * branch.
     */
    override fun reply(reply: Any?) {
        when (kind) {
            26 -> {
                (target as FlutterMessages.StatusFlutterApi.Callback).onSuccess()
            }
            else -> {
                (target as FlutterMessages.UpdateFlutterApi.Callback).onSuccess()
            }
        }
    }

    /**
     * Here the roles swap: the incoming message is the host and the target is the trip data sent
     * to it. The call always returns null.
     */
    override fun dispatch(message: Any): Any? {
        (message as INavigationHost).updateTrip(target as BundledData)
        return null
    }

    /**
     * future.get() blocks until the task ends. A failure inside the task is reported with its
     * cause's message, which may be null. An interrupt is reported first, and then the interrupt
     * flag is set again so code further up can still see it.
     */
    override fun onComplete(future: Future<Void>) {
        val handler = target as VoidResult
        try {
            handler.success(future.get())
        } catch (e: ExecutionException) {
            handler.error(TaskError("exception", e.cause?.message))
        } catch (e: InterruptedException) {
            handler.error(TaskError("exception", e.message))
            Thread.currentThread().interrupt()
        }
    }

    override fun onEvent(bundle: Bundle?) {
        AnalyticsProxy.forwardEvent(target as AnalyticsProxy, bundle)
    }

    /**
     * target must be a Class here; the construction itself is left to ConstructorConstructor.k.
     */
    override fun construct(): Any? {
        return ConstructorConstructor.k(target as Class<Any?>)
    }

    /**
     * The continuation ignores the previous result and returns the task obtained from the target.
     */
    override fun then(message: Any?): Task<*> {
        return (target as com.google.firebase.remoteconfig.a_2).d()
    }

    /**
     * The message, not the target, is the listener here.
     */
    override fun invoke(message: Any?) {
        (message as PlayerListener).onLegacyDrmError()
    }

    override fun onDefaultDisplayChanged(display: Display?) {
        return VideoFrameReleaseHelper.a(target as VideoFrameReleaseHelper, display)
    }

    override fun run(p0: StyleImageMissing) {
        return NativeObserver.h(target as StyleImageMissingHandler, p0)
    }
}
