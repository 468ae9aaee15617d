/*
 * Checks and requests the runtime permissions of a PermissionType for one activity and replies
 * through a PermissionCallback. A callback gets Granted at once when all the permissions are held.
 * Otherwise it waits in pendingCallbacks until onRequestPermissionsResult delivers the system's
 * answer for its request code.
 */
package app.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionHandler(
    private val activity: Activity
) {
    /**
     * Keyed by request code. A second request with the same code before its result waits for the
     * same result.
     */
    private val pendingCallbacks = mutableMapOf<Int, MutableList<PermissionCallback>>()

    fun requestPermission(permissionType: PermissionType, callback: PermissionCallback) {
        try {
            // all over an empty permissions array is true, so such a type is granted without any
            // request.
            val hasPermission = permissionType.permissions.all {
                ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
            }

            if (hasPermission) {
                callback.reply(PermissionResult.Granted())
            } else {
                pendingCallbacks[permissionType.requestCode]?.let { it.add(callback); return }
                pendingCallbacks[permissionType.requestCode] = mutableListOf(callback)
                activity.requestPermissions(
                    permissionType.permissions,
                    permissionType.requestCode
                )
            }
        } catch (e: Exception) {
            // Any exception from the check or the request is reported as Error, and only to this
            // callback.
            callback.reply(PermissionResult.Error(e))
        }
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        pendingCallbacks[requestCode]?.let { callbacks ->
            val result = if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                PermissionResult.Granted()
            } else {
                PermissionResult.Denied()
            }
            callbacks.forEach { it.reply(result) }
            // Removing the entry after the replies lets a later request with this code start a new
            // system request.
            pendingCallbacks.remove(requestCode)
        }
    }
}
