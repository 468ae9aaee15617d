/*
 * Relays local broadcasts with action "102" to Dart as the event "102"; dropped while no Dart
 * listener holds the sink.
 */
package overlay.plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class Event102Receiver(private val plugin: OverlayPlugin) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "102") {
            plugin.eventSink?.success("102");
        }
    }
}
