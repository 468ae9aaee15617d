/*
 * Carries a target, a payload and an integer kind so that one Runnable class can hold many
 * unrelated deferred actions. run() casts both values to the types the chosen branch expects, then
 * delegates to a helper or does the work inline. Kind 0 rethrows a FragmentViolation on whichever
 * thread runs the task. Kinds 0 to 14 have explicit branches. Every other kind, including the 15
 * set by the two-argument constructor, parses device status XML replies and forwards each parsed
 * status to Flutter. If kind and argument types do not match, the problem only appears as a
 * ClassCastException at run time.
 */
package app.fragment

import android.bluetooth.BluetoothDevice
import android.view.View
import app.animation.ViewAnimationHelper
import app.callbacks.MessageResultCallback
import app.completion.TaskCompletionHelper
import app.events.FragmentEventHolder
import app.messaging.DeviceStatusEvent
import app.messaging.DeviceStatusPlugin
import app.results.FragmentResultDispatcher
import app.tasks2.FragmentLifecycleStateHolder
import app.xml.XmlParserFactory
import bluetooth.BluetoothController
import com.appsflyer.internal.AFa1tSDK
import com.appsflyer.internal.AFh1sSDK
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.mapbox.bindgen.Expected
import com.mapbox.common.BatteryMonitorObserver
import com.mapbox.common.LifecycleMonitorAndroid
import com.mapbox.common.LifecycleState
import com.mapbox.common.battery.AndroidBatteryMonitor
import com.mapbox.common.location.AndroidDeviceLocationProvider
import com.mapbox.common.location.BaseDeviceLocationProvider
import com.mapbox.common.location.GetLocationCallback
import com.mapbox.maps.MapController
import com.mapbox.maps.renderer.MapboxRenderThread
import com.mapbox.maps.renderer.RenderEvent
import com.mapbox.maps.renderer.RendererSetupErrorListener
import io.flutter.plugins.firebase.messaging.e_2
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader
import kotlin.text.StringsKt

/** Runs one of several posted tasks, selected by [kind]. */
class TaskRunnable : Runnable {
    val target: Any?
    val payload: Any?
    val kind: Int

    constructor(target: Any?, payload: Any?, kind: Int) {
        this.target = target
        this.payload = payload
        this.kind = kind
    }

    /**
     * Swaps its arguments: the string becomes target and the plugin becomes payload, which is the
     * order the fallback branch reads them in.
     */
    constructor(target: DeviceStatusPlugin?, payload: String?) : this(payload, target, 15) {}

    override fun run() {
        when (kind) {
            // The throw leaves run() uncaught, so the executing thread's uncaught-exception
            // handling decides what happens.
            0 -> throw payload as FragmentViolation
            1 -> FragmentLifecycleStateHolder.Observer.dispatch(
                target as FragmentLifecycleStateHolder.Observer?,
                payload as FragmentEventHolder?
            )

            2 -> {
                // Uses the same pending pair shape as CallbackRunnable kind 1, but routes it to
                // dispatchResult instead of notifyCommitListener.
                val pending = target as FragmentResultDispatcher.Pending
                (payload as FragmentResultDispatcher).dispatchResult(
                    pending.first,
                    pending.second
                )
            }

            3 -> TaskCompletionHelper.Listener.deliverError(
                target as TaskCompletionHelper.Listener?,
                payload as Exception?
            )

            4 -> AFa1tSDK.f(target as AFa1tSDK?, payload as AFh1sSDK?)
            5 -> ViewAnimationHelper.attach(target as View?, payload as ViewAnimationHelper?)
            6 -> AudioRendererEventListener.EventDispatcher.d(
                target as AudioRendererEventListener.EventDispatcher?,
                payload as Exception?
            )

            7 -> VideoRendererEventListener.EventDispatcher.d(
                target as VideoRendererEventListener.EventDispatcher?,
                payload as DecoderCounters?
            )

            8 -> LifecycleMonitorAndroid.a(target as Map.Entry<*, *>?, payload as LifecycleState?)
            9 -> AndroidBatteryMonitor.a(target as BatteryMonitorObserver?, payload as Expected<*, *>?)
            10 -> AndroidDeviceLocationProvider.c(
                target as BaseDeviceLocationProvider.LocationCancelable?,
                payload as GetLocationCallback?
            )

            11 -> MapController.b(target as MapController?, payload as RendererSetupErrorListener?)
            12 -> MapboxRenderThread.g(target as MapboxRenderThread?, payload as RenderEvent?)
            13 -> e_2.e(target as e_2?, payload as MessageResultCallback?)
            14 -> BluetoothController.dispatchDevice(
                target as BluetoothController?,
                payload as BluetoothDevice?
            )

            else -> {
                val plugin = payload as DeviceStatusPlugin
                val data = target as String
                val cleaned = StringsKt.b(data)
                val statuses = ArrayList<DeviceStatusPlugin.DeviceStatus>()
                // Each reply is an XML document ending in </Function>; several may arrive in one chunk.
                val regex = Regex("<\\?xml[^>]*\\?>.*?</Function>", RegexOption.DOT_MATCHES_ALL)
                // The lazy .*? stops at the first </Function>, so two XML replies sent back to
                // back give two separate matches, and any text outside a match is ignored.
                for (match in regex.findAll(cleaned)) {
                    val xml = match.value
                    // status stays null for any reply that throws while parsing or lacks Cmd or
                    // Status, so one bad reply is dropped without stopping the others.
                    var status: DeviceStatusPlugin.DeviceStatus? = null
                    try {
                        val parser = XmlParserFactory.getInstance().newParser()
                        parser.setInput(StringReader(xml))
                        var eventType = parser.eventType
                        var cmd: Int? = null
                        var statusCode: Int? = null
                        // If Cmd or Status appears more than once in a reply, the last value read
                        // wins.
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            // name is only compared on START_TAG events, so its null value on text
                            // or end events does no harm.
                            val name = parser.name
                            if (eventType == XmlPullParser.START_TAG) {
                                if (name == "Cmd") {
                                    // nextText() leaves the parser on the matching END_TAG, and
                                    // toInt() throws NumberFormatException on non-numeric text;
                                    // the catch below turns that into a skipped reply.
                                    cmd = parser.nextText().toInt()
                                } else if (name == "Status") {
                                    statusCode = parser.nextText().toInt()
                                }
                            }
                            eventType = parser.next()
                        }
                        if (cmd != null && statusCode != null) {
                            status = DeviceStatusPlugin.DeviceStatus(cmd, statusCode)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Only replies with both fields parsed reach the list.
                    if (status != null) {
                        statuses.add(status)
                    }
                }
                // Every reply is parsed before any is sent, and each status goes out as its own
                // invokeMethod call, in match order, with no result callback.
                for (status in statuses) {
                    val json = status.toJson()
                    plugin.channel.invokeMethod(
                        DeviceStatusEvent.onDeviceStatusChange.methodName,
                        json.toString(),
                        null
                    )
                }
            }
        }
    }
}
