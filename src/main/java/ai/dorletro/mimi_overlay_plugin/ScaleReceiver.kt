/*
 * Passes a float from action "6" broadcasts to the assistant view's setVolume.
 */
package ai.dorletro.mimi_overlay_plugin

import ai.dorletro.mimi.ui.MimiAssistantView
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScaleReceiver(private val activity: MimiAssistantActivity, private val mimiAssistantView: MimiAssistantView): BroadcastReceiver() {
    override fun onReceive(c: Context?, b: Intent?) {
        if(b?.action == "6") {
            val bundle = b.extras
            if (bundle != null) {
                // Bundle.getFloat returns 0.0 when key "2" is missing or holds another type, so
                // the view then gets a volume of 0.
                val stateString = bundle.getFloat("2")
                val tag = activity.debugTag
                mimiAssistantView.setVolume(stateString)
            }
        }
    }
}
