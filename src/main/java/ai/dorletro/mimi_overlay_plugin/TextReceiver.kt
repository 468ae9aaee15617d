/*
 * Replaces the status text with the result of TextFormatter.highlightQuotes on text from action
 * "2" broadcasts, with no animation.
 */
package ai.dorletro.mimi_overlay_plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.TextView
import formatting.TextFormatter

class TextReceiver(private val activity: MimiAssistantActivity, private val textView: TextView): BroadcastReceiver() {
    override fun onReceive(c: Context?, b: Intent?) {
        if(b?.action == "2") {
            val bundle = b.extras
            // Missing extras, or a missing or non-string "0" extra, leave the view unchanged; key
            // "0" is also the text key TextAnimationReceiver reads.
            if (bundle != null) {
                val text = bundle.getString("0")
                if(text != null) {
                    val tag = activity.debugTag
                    textView.text = TextFormatter.highlightQuotes(text)
                }
            }
        }
    }
}
