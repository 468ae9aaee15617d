/*
 * Passes an integer state from action "3" broadcasts to the assistant view.
 */
package ai.dorletro.mimi_overlay_plugin

import ai.dorletro.mimi.ui.MimiAssistantView
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class LevelReceiver(private val activity: MimiAssistantActivity, private val mimiAssistantView: MimiAssistantView): BroadcastReceiver() {
    override fun onReceive(c: Context?, b: Intent?) {
        if(b?.action == "3") {
            val bundle = b.extras
            if (bundle != null) {
                // Bundle.getInt returns 0 when key "1" is missing or holds another type, so such
                // an intent sets state 0.
                val stateString = bundle.getInt("1")
                val tag = activity.debugTag
                mimiAssistantView.setState(stateString)
            }
        }
    }
}
