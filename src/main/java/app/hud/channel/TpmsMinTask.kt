/*
 * Sends the threshold to the channel's getTPMSMin method when run.
 */
package app.hud.channel

class TpmsMinTask(val owner: HudMethodHandler, val threshold: Int) : Runnable {
    override fun run() {
        owner.methodChannelTransfer.invokeMethod("getTPMSMin", threshold)
    }
}
