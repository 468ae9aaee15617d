/*
 * Sends integer statuses and exceptions to a Flutter event stream, posting each one on the UI
 * thread of the activity set through setActivity; onListen and onCancel set and clear the sink
 * that receives them.
 */
package streams

import android.app.Activity
import io.flutter.plugin.common.EventChannel

class StatusStreamHandler : EventChannel.StreamHandler {

    private var eventSink: EventChannel.EventSink? = null

    companion object {
        fun dispatchError(inst: StatusStreamHandler, ex: Exception) {
            // Errors go out with code "-1" and the exception message, and the exception itself is
            // passed as the details.
            inst.eventSink?.error("-1", ex.message, ex)
        }

        fun dispatchStatus(inst: StatusStreamHandler, status: Int) {
            inst.eventSink?.success(status)
        }
    }

    private var activity: Activity? = null

    fun emitError(ex: Exception) {
        activity?.runOnUiThread { dispatchError(this, ex) }
    }

    fun emitStatus(status: Int) {
        activity?.runOnUiThread { dispatchStatus(this, status) }
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }
}
