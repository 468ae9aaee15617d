/*
 * Bundles a target, a payload and an integer selector so that one Runnable class can carry many
 * unrelated deferred actions. run() switches on kind, casts target and payload to the types that
 * branch expects, and either forwards them to a static helper or does the work inline. Kinds 0 to
 * 16 each have their own branch. Any other value falls to the last branch, which reports an error
 * code over a Flutter method channel. Whoever builds an instance must pair kind with matching
 * argument types, because a mismatch only throws ClassCastException once run() executes.
 */
package app.fragment

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Bundle
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import app.activity.ActivityLogger
import app.callbacks.MessageResultCallback
import app.json.JsonEventHandler
import app.logging.SdkLogger
import app.messaging.DeviceStatusEvent
import app.messaging.DeviceStatusPlugin
import app.plugins.PluginRegistryHolder
import app.results.FragmentResultDispatcher
import bluetooth.BluetoothController
import app.hud.channel.DeviceListHandler
import com.appsflyer.internal.AFa1tSDK
import com.appsflyer.internal.AFh1sSDK
import com.appsflyer.internal.AFj1rSDK
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.mapbox.bindgen.Expected
import com.mapbox.common.LifecycleMonitorAndroid
import com.mapbox.common.location.AndroidDeviceLocationProvider
import com.mapbox.common.location.BaseDeviceLocationProvider
import com.mapbox.common.location.GetLocationCallback
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.b_2
import org.json.JSONObject
import plugin.firebase.tasks.FirebasePluginHandler

/** Runs one of several posted callbacks, selected by [kind]. */
class CallbackRunnable : Runnable {
    /**
     * First argument of the chosen branch; its expected type depends entirely on kind, so it is
     * stored untyped, as is payload.
     */
    val target: Any?
    val payload: Any?
    val kind: Int

    /**
     * All three fields are read-only, so an instance always runs the same branch with the same
     * arguments.
     */
    constructor(target: Any?, payload: Any?, kind: Int) {
        this.target = target
        this.payload = payload
        this.kind = kind
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 casts payload to FragmentViolation only as a type check; the violation
                // itself is not passed to the listener.
                val policy = target as StrictModeHandler.Policy
                payload as FragmentViolation
                policy.listener.onViolation()
            }

            1 -> {
                // The pending pair's first and second values are forwarded, in that order, to the
                // dispatcher's commit-listener notification.
                val pending = target as FragmentResultDispatcher.Pending
                (payload as FragmentResultDispatcher).notifyCommitListener(
                    pending.first,
                    pending.second
                )
            }

            2 -> SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(
                target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper?,
                payload as WindowLayoutInfo?
            )

            3 -> AFa1tSDK.f(target as AFa1tSDK?, payload as AFh1sSDK?)
            4 -> AFj1rSDK.a(target as AFj1rSDK?, payload as Runnable?)
            5 -> JsonEventHandler.handleJson(target as JsonEventHandler?, payload as JSONObject?)
            6 -> {
                // Probes the classpath for optional SDK kits and logs an initialization event only
                // when the set of kits present differs from the last recorded set.
                val context = target as Context
                val logger = payload as SdkLogger
                val bundle = Bundle()
                val classNames = arrayOf(
                    "com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share",
                    "com.facebook.places.Places", "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices", "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService"
                )
                // Parallel to classNames: index i in both arrays describes the same kit, so the
                // two arrays must keep the same length and order.
                val keys = arrayOf(
                    "core_lib_included", "login_lib_included", "share_lib_included",
                    "places_lib_included", "messenger_lib_included", "applinks_lib_included",
                    "marketing_lib_included", "gamingservices_lib_included", "all_lib_included",
                    "billing_client_lib_included", "billing_service_lib_included"
                )
                // One bit per kit class found on the classpath.
                var bitmask = 0
                // If only the first and fourth classes resolve, bitmask becomes 1 or 8 = 9, and
                // the bundle holds core_lib_included and places_lib_included set to 1.
                for (index in classNames.indices) {
                    try {
                        // A missing class is skipped, which leaves its bit at 0 and its key absent
                        // from the bundle.
                        Class.forName(classNames[index])
                        bundle.putInt(keys[index], 1)
                        bitmask = bitmask or (1 shl index)
                    } catch (e: ClassNotFoundException) {
                    }
                }
                // Mode 0 is Context.MODE_PRIVATE, so these preferences are private to the app.
                val preferences = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                // Because the stored default is 0, a first run with no kits found logs nothing,
                // any run that finds a kit triggers a log, and an unchanged mask never logs again.
                if (preferences.getInt("kitsBitmask", 0) != bitmask) {
                    // apply() writes asynchronously, so the new mask is in memory before logging
                    // but may not yet be on disk.
                    preferences.edit().putInt("kitsBitmask", bitmask).apply()
                    logger.logEvent("fb_sdk_initialize", bundle)
                }
            }

            7 -> ActivityLogger.logMessage(target as String?, payload as ActivityLogger?)
            8 -> {
                // A null result skips the reply, and payload is sent as the success value exactly
                // as received.
                val result = target as MethodChannel.Result?
                PluginRegistryHolder.state
                result?.success(payload)
            }

            9 -> DownloadHelper.g(target as DownloadHelper?, payload as DownloadHelper.Callback?)
            10 -> VideoRendererEventListener.EventDispatcher.a(
                target as VideoRendererEventListener.EventDispatcher?,
                payload as DecoderCounters?
            )

            11 -> LifecycleMonitorAndroid.c(target as Map.Entry<*, *>?, payload as Expected<*, *>?)
            12 -> AndroidDeviceLocationProvider.d(
                target as BaseDeviceLocationProvider.LocationCancelable?,
                payload as GetLocationCallback?
            )

            13 -> FirebasePluginHandler.runTask(
                target as FirebasePluginHandler?,
                payload as MessageResultCallback?
            )

            14 -> b_2.j(target as b_2?, payload as MessageResultCallback?)
            15 -> BluetoothController.dispatchDeviceUpdate(
                target as BluetoothController?,
                payload as BluetoothDevice?
            )

            16 -> DeviceListHandler.dispatchDevices(target as DeviceListHandler?, payload as List<*>?)
            else -> {
                // Fallback for every kind above 16 and every negative kind: target is the error
                // code, which is sent as a JSON object with one errorCode field under the
                // onDeviceStatusChange method name, with no result callback.
                val errorCode = target as String
                val plugin = payload as DeviceStatusPlugin
                val json = JSONObject()
                json.put("errorCode", errorCode)
                plugin.channel.invokeMethod(
                    DeviceStatusEvent.onDeviceStatusChange.methodName,
                    json.toString(),
                    null
                )
            }
        }
    }
}
