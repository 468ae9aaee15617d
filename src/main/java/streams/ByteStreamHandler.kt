/*
 * Pushes byte buffers to a Flutter event stream: onListen stores the sink, onCancel clears it, and
 * emitBytes delivers each buffer on the UI thread of the activity given to setActivity.
 */
package streams

import android.app.Activity
import io.flutter.plugin.common.EventChannel

class ByteStreamHandler : EventChannel.StreamHandler {

    private var eventSink: EventChannel.EventSink? = null

    companion object {
        private fun dispatchBytes(inst: ByteStreamHandler, buffer: ByteArray) {
            inst.eventSink?.success(buffer)
        }
    }

    private var activity: Activity? = null

    fun emitBytes(buffer: ByteArray) {
        // Does nothing until setActivity supplies a non-null activity; if no listener is attached,
        // the posted buffer is dropped.
        activity?.runOnUiThread { dispatchBytes(this, buffer) }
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
