/*
 * Handles the device-info call by turning it into a permission request rather than answering at
 * once. The plugin supplies the Activity and the PermissionHandler through the two setters.
 * onMethodCall wraps the Flutter result and this handler in a MethodResultReplier and passes it as
 * the callback for PermissionType.PHONE_STATE, so getDeviceInfo is never called here directly.
 */
package app.permission

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Serves "getDeviceInfo": asks for the phone-state permission (the serial number needs it), then
 * replies with the device's description; errors "0" (reading it failed), "1" (denied), "2"
 * (no Activity to ask from, or the request threw).
 */
class DeviceInfoHandler(
    private val packageManager: PackageManager,
    private val activityManager: ActivityManager,
    private val context: Context,
) : MethodChannel.MethodCallHandler {
    private var activity: Activity? = null
    /**
     * Null until setPermissionHandler gives one; while null, every call is answered with an error
     * instead of a request.
     */
    private var permissionHandler: PermissionHandler? = null

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setPermissionHandler(permissionHandler: PermissionHandler?) {
        this.permissionHandler = permissionHandler
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "getDeviceInfo") {
            result.notImplemented()
            return
        }
        val replier = MethodResultReplier(result, this)
        // Read once, so the null check and the request use the same handler.
        val handler = permissionHandler
        if (handler == null) {
            replier.reply(PermissionResult.Error(IllegalStateException("No Activity to ask for the permission")))
        } else {
            handler.requestPermission(PermissionType.PHONE_STATE, replier)
        }
    }

    /**
     * Build.getSerial throws without READ_PHONE_STATE, so this must run only after that permission
     * is granted.
     */
    fun getDeviceInfo(): Any {
        // getMemoryInfo fills the object in place; totalMem and availMem are byte counts.
        val memory = ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }
        return mapOf(
            "manufacturer" to Build.MANUFACTURER,
            "brand" to Build.BRAND,
            "model" to Build.MODEL,
            "device" to Build.DEVICE,
            "product" to Build.PRODUCT,
            "hardware" to Build.HARDWARE,
            "serialNumber" to Build.getSerial(),
            "cpuAbi" to SystemPropertyReader.getSystemProperty("ro.product.cpu.abi"),
            "release" to Build.VERSION.RELEASE,
            "sdkInt" to Build.VERSION.SDK_INT,
            "packageName" to context.packageName,
            "versionName" to packageManager.getPackageInfo(context.packageName, 0).versionName,
            "isLowRamDevice" to activityManager.isLowRamDevice,
            "totalMemory" to memory.totalMem,
            "availableMemory" to memory.availMem,
        )
    }
}
