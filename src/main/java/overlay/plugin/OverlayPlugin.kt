/*
 * Bridges Flutter to native Android: method-channel calls, identified by numeric strings, launch
 * an activity, send permission-guarded broadcasts, or show, hide and resize a floating overlay
 * window. Overlay gestures are posted as local broadcasts, caught by nine receivers registered on
 * attach, and each receiver pushes its action string into the event channel while a Dart listener
 * is subscribed. onAttachedToEngine must run before any other method, since it initialises the
 * lateinit context and channels that every other path uses.
 */
package overlay.plugin

import ai.dorletro.mimi_overlay_plugin.MimiAssistantActivity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.Settings
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import floatview.FloatingView
import floatview.OverlayCallback
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class OverlayPlugin : FlutterPlugin, MethodCallHandler, StreamHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    /**
     * Set by onListen and cleared by onCancel and on detach; internal so the receivers can reach
     * it, and they skip sending while it is null.
     */
    internal var eventSink: EventChannel.EventSink? = null;
    private lateinit var eventChannel : EventChannel
    private lateinit var context: Context

    /**
     * Created on the first successful show and reused afterwards; it stays null until then, which
     * makes hide and resize no-ops.
     */
    private var overlayWindow: FloatingView? = null

    /**
     * Kept so onDetachedFromEngine can unregister the same instances it registered.
     */
    private var receiver100: Event100Receiver? = null
    private var receiver101: Event101Receiver? = null
    private var receiver102: Event102Receiver? = null
    private var receiver103: Event103Receiver? = null
    private var receiver104: Event104Receiver? = null
    private var receiver105: Event105Receiver? = null
    private var receiver106: Event106Receiver? = null
    private var receiver107: Event107Receiver? = null
    private var receiver108: Event108Receiver? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "mimi_overlay_plugin")
        channel.setMethodCallHandler(this)
        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "mimi_overlay_plugin/event")
        eventChannel.setStreamHandler(this)

        receiver100 = Event100Receiver(this)
        // Local broadcasts stay inside this app's process; each filter matches only the one action
        // its receiver also checks.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver100!!, IntentFilter("100"))

        receiver101 = Event101Receiver(this)
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver101!!, IntentFilter("101"))

        receiver102 = Event102Receiver(this)
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver102!!, IntentFilter("102"))

        receiver103 = Event103Receiver(this)
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver103!!, IntentFilter("103"))

        receiver104 = Event104Receiver(this)
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver104!!, IntentFilter("104"))

        receiver105 = Event105Receiver(this)
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver105!!, IntentFilter("105"))

        receiver106 = Event106Receiver(this)
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver106!!, IntentFilter("106"))

        receiver107 = Event107Receiver(this)
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver107!!, IntentFilter("107"))

        receiver108 = Event108Receiver(this)
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver108!!, IntentFilter("108"))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The safe call skips any receiver that was never created.
        receiver100?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        receiver101?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        receiver102?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        receiver103?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        receiver104?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        receiver105?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        receiver106?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        receiver107?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        receiver108?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }

        // Dropping the handlers and the sink stops further Dart calls and events from reaching
        // this instance after the engine goes away.
        channel.setMethodCallHandler(null)
        eventSink = null;
        eventChannel.setStreamHandler(null);
    }

    /**
     * Every handled case answers with success(null); an argument of the wrong type throws
     * ClassCastException from the cast before the result is answered.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "0" -> {
                val intent = Intent(context, MimiAssistantActivity::class.java)
                // The application context is not an Activity, so starting an activity from it
                // needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                result.success(null)
            }
            "1" -> {
                val broadcastIntent = Intent("1")
                // These are ordinary app-wide broadcasts, unlike the local ones used for overlay
                // events; only receivers holding the given permission get them.
                context.sendBroadcast(broadcastIntent, "ai.dorletro.mimi.Launch")
                result.success(null)
            }
            "2" -> {
                val broadcastIntent = Intent("2")
                // The Dart argument is used directly as the extra, so it must be a String.
                broadcastIntent.putExtra("0", call.arguments as String)
                context.sendBroadcast(broadcastIntent, "ai.dorletro.mimi.Launch")
                result.success(null)
            }
            "3" -> {
                val broadcastIntent = Intent("3")
                // Flutter's standard codec delivers Dart ints that fit in 32 bits as Int; larger
                // values arrive as Long and fail this cast.
                broadcastIntent.putExtra("1", call.arguments as Int)
                context.sendBroadcast(broadcastIntent, "ai.dorletro.mimi.Launch")
                result.success(null)
            }
            "4" -> {
                val broadcastIntent = Intent("4")
                broadcastIntent.putExtra("0", call.arguments as String)
                context.sendBroadcast(broadcastIntent, "ai.dorletro.mimi.Launch")
                result.success(null)
            }
            "5" -> {
                val broadcastIntent = Intent("5")
                context.sendBroadcast(broadcastIntent, "ai.dorletro.mimi.Launch")
                result.success(null)
            }
            "6" -> {
                val broadcastIntent = Intent("6")
                // Dart doubles arrive as Double and are narrowed to Float for the extra.
                broadcastIntent.putExtra("2", (call.arguments as Double).toFloat())
                context.sendBroadcast(broadcastIntent, "ai.dorletro.mimi.Launch")
                result.success(null)
            }
            "7" -> {
                // The argument is the package name used to open that app's overlay-permission
                // settings page.
                val packageName: String = call.arguments as String
                // Without the draw-over-other-apps permission the overlay is not shown; the caller
                // must invoke this again once the user has granted it, and success is reported
                // either way.
                if (!Settings.canDrawOverlays(context)) {
                    val uri: Uri = Uri.parse("package:$packageName")
                    val intent: Intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", uri)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } else {
                    showOverlay()
                }
                result.success(null)
            }
            "8" -> {
                // Hides the window without discarding it, so a later show reuses the same view.
                overlayWindow?.hide()
                result.success(null)
            }
            "9" -> {
                // This is a no-op if the overlay was never shown; the Int argument goes to the
                // view's resize as is.
                overlayWindow?.resize(call.arguments as Int)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Only reached once canDrawOverlays is true; the view is built once with the window manager
     * and its listener, then show runs on every call.
     */
    private fun showOverlay() {
        if (overlayWindow == null) {
            overlayWindow = FloatingView(context, context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            // Overlay events are forwarded as local broadcasts to the receivers registered on attach
            overlayWindow?.setListener(object : OverlayCallback {
                // Each gesture maps to a fixed action: double tap 106, single tap 105, long press
                // 107, drag end 108, which the matching receiver relays to Dart.
                override fun onDoubleTap() {
                    val intent = Intent("106")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                }

                override fun onSingleTap() {
                    val intent = Intent("105")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }

                override fun onDragEnd() {
                    val intent = Intent("108")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }

                override fun onLongPress() {
                    val intent = Intent("107")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }

            })
        }
        overlayWindow?.show()
    }

    /**
     * Called when the Dart side stops listening; later receiver events are dropped until onListen
     * runs again.
     */
    override fun onCancel(arguments: Any?) {
        eventSink = null;
    }

    /**
     * Only one sink is kept, so a new listener replaces the previous one.
     */
    override fun onListen(arguments: Any?, sink: EventChannel.EventSink) {
        eventSink = sink
    }
}
