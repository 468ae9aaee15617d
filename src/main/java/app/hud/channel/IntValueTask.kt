/*
 * Forwards one int by kind: kinds 0 and 1 invoke warning-value methods on the owner's channel, and
 * other kinds go to StatusStreamHandler.dispatchStatus.
 */
package app.hud.channel

import streams.StatusStreamHandler

class IntValueTask(val owner: Any, val value: Int, val kind: Int) : Runnable {
    override fun run() {
        // The cast fails unless the owner matches the chosen branch.
        when (kind) {
            0 -> (owner as HudMethodHandler).methodChannelTransfer.invokeMethod(HudSettings.getWaterTemperatureWarningValue.key(), value)
            1 -> (owner as HudMethodHandler).methodChannelTransfer.invokeMethod(HudSettings.getRotationRateWarningValue.key(), value)
            else -> StatusStreamHandler.dispatchStatus(owner as StatusStreamHandler, value)
        }
    }
}
