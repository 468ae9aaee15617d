/*
 * Asks for the audio recording permission and reports the result to callbacks. With no activity
 * set, requestPermission answers false at once; if the permission is already held, it answers
 * true. Otherwise one system request with code 1001 is made, and callers arriving while it is
 * pending are queued. onRequestPermissionsResult then passes that single result to the pending
 * callback and to every queued one.
 */
package app.audio.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.flutter.plugin.common.PluginRegistry

class AudioPermissionRequester : PluginRegistry.RequestPermissionsResultListener {

    private var activity: Activity? = null
    private var pendingCallback: DataSinkCallback? = null
    private val waitingCallbacks = mutableListOf<DataSinkCallback>()

    fun requestPermission(resultCallback: DataSinkCallback) {
        val act = activity
        if (act == null) {
            resultCallback.onResult(false)
            return
        }

        val permission = android.Manifest.permission.RECORD_AUDIO
        if (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED) {
            // While a request is pending, later callers wait for the same result.
            if (pendingCallback != null) {
                waitingCallbacks.add(resultCallback)
                return
            }
            pendingCallback = resultCallback
            ActivityCompat.requestPermissions(
                act,
                arrayOf(permission),
                1001
            )
        } else {
            resultCallback.onResult(true)
        }
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        if (requestCode == 1001) {
            val cb = pendingCallback
            if (cb != null) {
                // Only the first entry is read because one permission was requested; an empty
                // array counts as denied.
                val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                cb.onResult(granted)
                pendingCallback = null
                // The list is copied and cleared before notifying, so a callback that calls
                // requestPermission again cannot disturb this loop.
                val waiting = waitingCallbacks.toList()
                waitingCallbacks.clear()
                waiting.forEach { it.onResult(granted) }
                return true // handled
            }
        }
        return false // not handled
    }
}
