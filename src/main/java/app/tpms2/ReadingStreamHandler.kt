/*
 * Holds the event sink that a Flutter listener hands over in onListen, behind one shared instance,
 * so other code can push events to it; the sink is null whenever nobody listens.
 */
package app.tpms2

import io.flutter.plugin.common.EventChannel
import unnamed.MappingUtils.getMethodName

class ReadingStreamHandler : EventChannel.StreamHandler {
    private var eventSink: EventChannel.EventSink? = null

    val channelName: String = getMethodName(6)

    fun getEventSink(): EventChannel.EventSink? {
        return eventSink;
    }

    companion object {
        @Volatile
        private var instance: ReadingStreamHandler? = null

        fun getInstance(): ReadingStreamHandler {
            if (instance == null) {
                // The second null check under the lock stops two racing threads from each creating
                // an instance.
                synchronized(this) {
                    if (instance === null) {
                        instance = ReadingStreamHandler()
                    }
                }
            }
            return instance!!
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null;
    }
}
