/*
 * Relays local broadcasts with action "104" to Dart as the event "104"; dropped while no Dart
 * listener holds the sink.
 */
package overlay.plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class Event104Receiver(private val plugin: OverlayPlugin) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "104") {
            plugin.eventSink?.success("104");
        }
    }
}
