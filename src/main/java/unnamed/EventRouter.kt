/*
 * Routes calls from many single-method callback and channel interfaces to one stored target
 * object, so one class can stand in for many small handlers. Each instance pairs a target with a
 * kind. Every override casts the target to the type it needs, then forwards to a static handler or
 * calls a method on it. Only onMessage reads kind, to choose which host API answers a channel
 * message; the other overrides ignore it. A target that does not match the method invoked, or the
 * kind in onMessage, fails with ClassCastException when called, not when the router is
 * constructed.
 */
package unnamed

import analyticsproxy.AnalyticsProxy
import android.content.ClipData
import android.os.Bundle
import android.os.Parcelable
import android.view.Display
import android.view.View
import androidx.car.app.H_2
import androidx.car.app.utils.RemoteUtils
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import com.appsflyer.internal.AFa1tSDK
import com.appsflyer.internal.AFd1xSDK
import com.mapbox.common.OfflineSwitchObserver
import com.mapbox.common.module.MapboxHttpClient
import com.mapbox.maps.NativeObserver
import com.mapbox.maps.SourceDataLoaded
import com.mapbox.maps.SourceDataLoadedCallback
import com.mapbox.maps.mapbox_maps.pigeons.Settings
import com.mapbox.maps.mapbox_maps.pigeons._AnimationManager
import com.mapbox.maps.mapbox_maps.pigeons._CameraManager
import com.mapbox.maps.mapbox_maps.pigeons._MapRecorderMessenger
import com.mapbox.maps.mapbox_maps.pigeons._MapboxMapsOptions
import com.mapbox.maps.mapbox_maps.pigeons._MapboxOptions
import com.mapbox.maps.mapbox_maps.pigeons._OfflineSwitch
import com.mapbox.maps.mapbox_maps.pigeons._SnapshotterMessenger
import com.mapbox.maps.mapbox_maps.pigeons._TileStore
import com.mapbox.maps.mapbox_maps.pigeons._ViewportMessenger
import events.EventDispatcher
import failures.FailureReporter
import flutterapi.FlutterMessages
import inject.DeferredHandler
import inject.DependencyProvider
import inputcontent.CommitContentSupport
import inputcontent.ContentInfoHolder
import io.flutter.plugin.common.BasicMessageChannel
import mapevents.SourceDataLoadedHandler
import messageapi.Messages
import messaging.ReplyRouter
import app.events.PlayerListener
import replyapi.ReplyMessages
import scheduling.ContextScheduler
import synchronization.ExclusiveGuard
import taskapi.messages.TaskHostApi
import tasks.FailureListener
import video.FrameTimingHelper

class EventRouter(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) :
    BasicMessageChannel.MessageHandler<Any?>,
    RemoteUtils.RemoteCall<Any?>,
    CommitContentSupport.OnCommitListener,
    EventDispatcher.Event,
    FrameTimingHelper.DisplayTracker.Listener,
    AFd1xSDK.AFa1tSDK,
    ExclusiveGuard.GuardedTask,
    DeferredHandler,
    OfflineSwitchObserver,
    SourceDataLoadedCallback,
    ReplyRouter.Listener,
    FailureListener,
    BasicMessageChannel.Reply<Any?> {

    /**
     * Most branches pass message and reply unchanged to a static dispatcher, which then owns
     * decoding and replying. Any kind not listed, for example 2, 21 or 27, falls to the else
     * branch and is treated as a CommandHandler, so a wrong kind shows up as a cast failure there.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            0 -> {
                PluginHostApi.Companion.dispatchRequest(target as PluginHostApi, message, reply)
            }
            1 -> {
                val api = target as OptionsHostApi
                val args = message as List<Any?>
                // Arguments arrive as a list. Only the first element is read and extra elements
                // are ignored, while an empty list throws before any reply is sent.
                val value = args[0]
                // Small numbers arrive as Int, larger ones as Long.
                val number = if (value is Int) value.toLong() else value as Long
                // Once setValue is reached, exactly one reply goes out: a one-element list holding
                // null on success, or the value f_2.c returns for the caught Throwable, so a
                // failure does not propagate out of onMessage.
                val wrapped = try {
                    api.setValue(number)
                    listOf<Any?>(null)
                } catch (e: Throwable) {
                    kotlin.coroutines.f_2.c(e)
                }
                reply.reply(wrapped)
            }
            11 -> {
                Settings.Companion.b(target as Settings, message, reply)
            }
            12 -> {
                _AnimationManager.Companion.a(target as _AnimationManager, message, reply)
            }
            13 -> {
                _CameraManager.Companion.d(target as _CameraManager, message, reply)
            }
            14 -> {
                _MapRecorderMessenger.Companion.b(target as _MapRecorderMessenger, message, reply)
            }
            15 -> {
                _MapboxMapsOptions.Companion.d(target as _MapboxMapsOptions, message, reply)
            }
            16 -> {
                _MapboxOptions.Companion.a(target as _MapboxOptions, message, reply)
            }
            17 -> {
                _OfflineSwitch.Companion.a(target as _OfflineSwitch, message, reply)
            }
            18 -> {
                _SnapshotterMessenger.Companion.e(target as _SnapshotterMessenger, message, reply)
            }
            19 -> {
                _TileStore.Companion.b(target as _TileStore, message, reply)
            }
            20 -> {
                _ViewportMessenger.Companion.a(target as _ViewportMessenger, message, reply)
            }
            22 -> {
                io.flutter.plugins.firebase.core.d_2.a_2.d(
                    target as io.flutter.plugins.firebase.core.d_2.a_2,
                    message,
                    reply
                )
            }
            // Kinds 24 and 25 hand over only the reply, and whatever message arrived is ignored.
            24 -> {
                TaskHostApi.handleEmptyMessage(target as TaskHostApi, reply)
            }
            25 -> {
                ReplyMessages.ReplyHostApi.handleList(target as ReplyMessages.ReplyHostApi, reply)
            }
            26 -> {
                Messages.MessageHostApi.handleFetch(target as Messages.MessageHostApi, message, reply)
            }
            28 -> {
                FlutterMessages.QueryHandler.handle(target as FlutterMessages.QueryHandler, message, reply)
            }
            else -> {
                FlutterMessages.CommandHandler.handle(target as FlutterMessages.CommandHandler, message, reply)
            }
        }
    }

    /**
     * Kind is not consulted here; the provider is forwarded with the target as the proxy.
     */
    override fun handle(provider: DependencyProvider) {
        AnalyticsProxy.handleProvider(target as AnalyticsProxy, provider)
    }

    /**
     * Hands committed input content to the target View through the androidx receive-content path.
     * It returns true only when performReceiveContent reports no remaining content, meaning the
     * view's receivers consumed all of it; partial or no consumption returns false.
     */
    override fun onCommitContent(inputContentInfo: ContentInfoHolder, flags: Int, opts: Bundle?): Boolean {
        val view = target as View
        var opts = opts
        // Flag 1 asks for a read grant on the content URI before it is handed on.
        if ((flags and 1) != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                // If the grant request throws, the content is never delivered and the caller is
                // told it was not accepted.
                return false
            }
            val inputContentInfoCompat = inputContentInfo.unwrap() as Parcelable
            // The incoming opts are copied rather than modified, and a null opts becomes an empty
            // Bundle, so the added key never appears in the caller's bundle.
            val bundle = if (opts == null) Bundle() else Bundle(opts)
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfoCompat)
            opts = bundle
        }
        // Without flag 1, opts may still be null here and is passed on as the extras unchanged.
        // The clip has a single item built from the content URI, labelled with the content's
        // description, and the payload is marked as coming from an input method.
        val clip = ClipData(inputContentInfo.description(), ClipData.Item(inputContentInfo.contentUri()))
        val payload = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
        payload.setLinkUri(inputContentInfo.linkUri())
        payload.setExtras(opts)
        return ViewCompat.performReceiveContent(view, payload.build()) == null
    }

    override fun execute(): Any? {
        ContextScheduler.scheduleAll(target as ContextScheduler)
        return null
    }

    override fun call(): Any? {
        return H_2.d(target as H_2)
    }

    override fun onDisplayChanged(display: Display?) {
        return FrameTimingHelper.handleDisplayChange(target as FrameTimingHelper, display)
    }

    /**
     * The reply payload is ignored; any reply counts as success for the stored callback.
     */
    override fun reply(reply: Any?) {
        (target as FlutterMessages.StatusFlutterApi.Callback).onSuccess()
    }

    /**
     * The message, not the target, is used as the listener here; target is not read.
     */
    override fun invoke(message: Any?) {
        (message as PlayerListener).onPlayerEvent()
    }

    override fun onConfigurationChanged(z: Boolean) {
        AFa1tSDK.d(target as AFa1tSDK, z)
    }

    override fun onFailure(e: Exception) {
        FailureReporter.report(target as FailureReporter, e)
    }

    override fun run(p0: SourceDataLoaded) {
        return NativeObserver.e(target as SourceDataLoadedHandler, p0)
    }

    override fun statusChanged(p0: Boolean) {
        return MapboxHttpClient.e(target as MapboxHttpClient, p0)
    }
}
