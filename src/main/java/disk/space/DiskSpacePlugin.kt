/*
 * Plugin entry point that opens the "dorletro_disk_space" channel when attached to the engine and
 * hands every call on it to one DiskSpaceHandler.
 */
package disk.space

import android.os.Build
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.embedding.engine.plugins.FlutterPlugin

class DiskSpacePlugin: FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Set only in onAttachedToEngine, so a detach before any attach would throw.
     */
    private lateinit var channel : MethodChannel
    private val handler: DiskSpaceHandler = DiskSpaceHandler()

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Replies with the Android release string; other method names get notImplemented.
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else {
            result.notImplemented()
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel =  MethodChannel(flutterPluginBinding.binaryMessenger, "dorletro_disk_space")
        channel.setMethodCallHandler(handler)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
