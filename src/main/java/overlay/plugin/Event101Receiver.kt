/*
 * Relays local broadcasts with action "101" to Dart as the event "101"; dropped while no Dart
 * listener holds the sink.
 */
package overlay.plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class Event101Receiver(private val plugin: OverlayPlugin) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "101") {
            plugin.eventSink?.success("101");
        }
    }
}
