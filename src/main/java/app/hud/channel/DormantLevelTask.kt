/*
 * Sends the stored level over the owner's method channel when run.
 */
package app.hud.channel

class DormantLevelTask(val owner: HudMethodHandler, val level: Int) : Runnable {
    override fun run() {
        owner.methodChannelTransfer.invokeMethod(HudSettings.getDormantLevel.key(), level)
    }
}
