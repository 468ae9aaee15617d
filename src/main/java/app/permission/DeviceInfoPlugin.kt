/*
 * Registers a Flutter method channel whose calls go to a DeviceInfoHandler built from the
 * application context, and while an activity is attached gives that handler the activity and a
 * fresh PermissionHandler. Permission results come back through a PermissionResultListener given
 * this plugin, and dispatchPermissionResult forwards them to the current PermissionHandler.
 * onAttachedToEngine must run before any activity attach, since it sets the lateinit handler that
 * attaching uses.
 */
package app.permission

import android.app.ActivityManager
import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel

class DeviceInfoPlugin : FlutterPlugin, ActivityAware {

    private lateinit var channel: MethodChannel
    private lateinit var methodCallHandler: DeviceInfoHandler
    private var permissionHandler: PermissionHandler? = null

    companion object {
        fun dispatchPermissionResult(
            plugin: DeviceInfoPlugin,
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray,
        ) {
            // Does nothing when no activity is attached, since permissionHandler is then null.
            plugin.permissionHandler?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        val activity = binding.activity
        methodCallHandler.setActivity(activity)
        // A new PermissionHandler on each attach means callbacks still pending on an earlier one
        // are not carried over.
        permissionHandler = PermissionHandler(activity)
        methodCallHandler.setPermissionHandler(permissionHandler!!)
        binding.addRequestPermissionsResultListener(PermissionResultListener(this))
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val msgr = flutterPluginBinding.binaryMessenger
        val context = flutterPluginBinding.applicationContext
        channel = MethodChannel(msgr, "dorletro_live_device_info")
        val packageManager = context.packageManager
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        methodCallHandler = DeviceInfoHandler(packageManager, activityManager, context)
        channel.setMethodCallHandler(methodCallHandler)
    }

    override fun onDetachedFromActivity() {
        // Clearing both references stops the handler from using an activity that is no longer
        // attached.
        permissionHandler = null
        methodCallHandler.setActivity(null)
        methodCallHandler.setPermissionHandler(null)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // A config change is handled as a full detach, and onReattachedToActivityForConfigChanges
        // then rebuilds the permission handler.
        onDetachedFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }
}
