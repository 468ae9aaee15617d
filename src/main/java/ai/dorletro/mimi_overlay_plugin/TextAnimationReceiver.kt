/*
 * Shows new status text from action "4" broadcasts and fades it in, while TextReceiver sets the
 * same text without any animation.
 */
package ai.dorletro.mimi_overlay_plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.TextView
import formatting.TextFormatter

class TextAnimationReceiver(private val activity: MimiAssistantActivity, private val textView: TextView): BroadcastReceiver() {
    override fun onReceive(c: Context?, b: Intent?) {
        if(b?.action == "4") {
            val bundle = b.extras
            if (bundle != null) {
                val text = bundle.getString("0")
                if(text != null) {
                    val tag = activity.debugTag
                    textView.text = TextFormatter.highlightQuotes(text)
                    // The fade-in runs on the activity's shared animator, the same instance
                    // AnimationReceiver passes to fadeOut.
                    activity.animator.fadeIn(textView)
                }
            }
        }
    }
}
