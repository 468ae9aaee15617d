package plugin2

import app.auto.CarBridgePlugin
import app.context.ContextHolder
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.NavigationApplication
import java.nio.ByteBuffer

/**
 * Flutter plugin entry point.
 *
 * Wires up:
 *  - "dorletro_live_navigation_plugin" MethodChannel
 *  - [CarBridgePlugin], whose handlers are registered on the engine's BinaryMessenger
 *
 * The companion [Shared] object exposes [Shared.BroadcastMessenger], a fan-out
 * [BinaryMessenger] implementation.
 */
class DorletroLiveNavigationPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel =
            MethodChannel(flutterPluginBinding.binaryMessenger, "dorletro_live_navigation_plugin")
        channel.setMethodCallHandler(this)

        // Initialize ContextHolder before the car bridge is created
        ContextHolder(flutterPluginBinding.applicationContext)

        // Handlers go on the engine's own messenger, not the broadcast one.
        CarBridgePlugin(flutterPluginBinding.applicationContext)
            .registerMessageHandlers(flutterPluginBinding.binaryMessenger)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${android.os.Build.VERSION.RELEASE}")
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        binding.activity.applicationContext
        (binding.lifecycle as HiddenLifecycleReference).lifecycle
    }

    override fun onDetachedFromActivityForConfigChanges() = Unit

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() = Unit

    /**
     * Static holder for the fan-out messenger.
     *
     * The [messenger] singleton wraps the engine's primary messenger and
     * any later-added messengers (held in [BroadcastMessenger.messengers]). All
     * `send` and `setMessageHandler` calls are mirrored to every messenger;
     * `makeBackgroundTaskQueue` is served by the primary messenger only.
     */
    companion object Shared {
        class BroadcastMessenger: BinaryMessenger {
            /**
             * Resolved when the BroadcastMessenger is constructed, so
             * NavigationApplication.getInstance() must already provide an engineHolder by then.
             */
            private val primaryMessenger = NavigationApplication.getInstance().engineHolder.binaryMessenger

            /**
             * Additional messengers that also receive every send + handler registration.
             */
            val messengers: MutableList<BinaryMessenger> = mutableListOf()
            override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
                // duplicate() gives each receiver its own position and limit over the same bytes,
                // so one receiver reading the buffer does not move it for the next.
                val messageMock = message?.duplicate()
                primaryMessenger.send(channel, messageMock, callback)
                messengers.forEach {
                    // Only the primary messenger's reply goes to the callback, so it is invoked
                    // at most once.
                    it.send(channel, messageMock?.duplicate(), null)
                }
            }

            /**
             * A null handler is passed through too, which removes the handler from every
             * messenger.
             */
            override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
                primaryMessenger.setMessageHandler(channel, handler)
                messengers.forEach {
                    it.setMessageHandler(channel, handler)
                }
            }

            override fun send(channel: String, message: ByteBuffer?) {
                // The copy is taken before the primary send, so the added messengers see the
                // buffer position as it was on entry.
                val messageMock = message?.duplicate()
                primaryMessenger.send(channel, message)
                messengers.forEach {
                    it.send(channel, messageMock?.duplicate())
                }
            }

            override fun setMessageHandler(
                channel: String,
                handler: BinaryMessenger.BinaryMessageHandler?,
                taskQueue: BinaryMessenger.TaskQueue?
            ) {
                primaryMessenger.setMessageHandler(channel, handler, taskQueue)
                messengers.forEach {
                    // The task queue passed here comes from the primary messenger and is still
                    // handed to every added messenger.
                    it.setMessageHandler(channel, handler, taskQueue)
                }
            }

            override fun makeBackgroundTaskQueue(options: BinaryMessenger.TaskQueueOptions?): BinaryMessenger.TaskQueue {
                return primaryMessenger.makeBackgroundTaskQueue(options)
            }
        }

        @JvmField
        val instances = mutableSetOf<Any>()
        /**
         * Built on first access to Shared, which is when the primary messenger gets resolved.
         */
        private val messenger = BroadcastMessenger()
        fun getMessenger(): BroadcastMessenger = messenger

        /**
         * Returns the same set under a read-only type; no copy is made.
         */
        fun getInstances(): Set<Any> = instances
    }
}
