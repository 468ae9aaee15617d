/*
 * Fades out the status text when an action "5" broadcast arrives, using the animator instance the
 * activity shares with TextAnimationReceiver's fade-in.
 */
package ai.dorletro.mimi_overlay_plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.TextView
import floatview.FadeAnimator

class AnimationReceiver(private val activity: MimiAssistantActivity, private val textView: TextView): BroadcastReceiver() {
    override fun onReceive(c: Context?, b: Intent?) {
        if(b?.action == "5") {
            val tag = activity.debugTag
            FadeAnimator.fadeOut(activity.animator, textView)
        }
    }
}
