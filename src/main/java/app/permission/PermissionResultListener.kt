/*
 * Forwards each permission result to DeviceInfoPlugin, whatever its request code.
 */
package app.permission

import io.flutter.plugin.common.PluginRegistry

/** Hands the Activity's permission results to the plugin's PermissionHandler. */
class PermissionResultListener(private val plugin: DeviceInfoPlugin) : PluginRegistry.RequestPermissionsResultListener {
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        DeviceInfoPlugin.dispatchPermissionResult(plugin, requestCode, permissions, grantResults)
        // Claims only codes of a PermissionType, such as PHONE_STATE's 5101; others return false
        // for other listeners.
        return PermissionType.entries.any { it.requestCode == requestCode }
    }
}
