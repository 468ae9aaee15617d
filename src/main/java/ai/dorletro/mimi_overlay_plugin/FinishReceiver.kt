/*
 * Closes the activity when an action "1" broadcast arrives.
 */
package ai.dorletro.mimi_overlay_plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class FinishReceiver(private val activity: MimiAssistantActivity): BroadcastReceiver() {
    override fun onReceive(c: Context?, b: Intent?) {
        if(b?.action == "1") {
            val debugTag = activity.debugTag
            // Finishes the activity and also removes its task from the recent tasks list.
            activity.finishAndRemoveTask()
        }
    }
}
