/*
 * Sends the voltage as a double to the voltage-warning method when run.
 */
package app.hud.channel

class VoltageWarningTask(val owner: HudMethodHandler, val voltage: Double) : Runnable {
    override fun run() {
        owner.methodChannelTransfer.invokeMethod(HudSettings.getVoltageWarningValue.key(), voltage)
    }
}
