/*
 * Defers a single Boolean to one of four targets chosen by taskType, with owner cast to the type
 * that code expects. Codes other than 0 to 2 go to the audio player branch.
 */
package app.tasks2

import app.audio.player.AudioPlayer
import app.hud.channel.HudMethodHandler
import kotlin.collections.H_2

class FlagTaskRunnable(val owner: Any?, val enabled: Boolean, val taskType: Int): Runnable {
  override fun run() {
    when(taskType) {
      0 -> FragmentLifecycleStateHolder.Callbacks.dispatchFlag(owner as FragmentLifecycleStateHolder.Callbacks, enabled)
      1 -> com.google.firebase.installations.c_2.e(owner as com.google.firebase.installations.c_2, enabled)
      2 -> (owner as HudMethodHandler).methodChannelTransfer.invokeMethod("onGetShowTirePressureSwitch", enabled)
      else -> {
        val player = owner as AudioPlayer
        val prepared = enabled
        // The prepared flag is paired with the key "value" and sent as "audio.onPrepared" through
        // the player's eventHandler.
        player.eventHandler.invokeMethod("audio.onPrepared", H_2.e(*arrayOf(kotlin.Pair("value", prepared))))
      }
    }
  }
}
