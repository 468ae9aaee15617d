/*
 * Delivers one int, picked by kind, to a channel method or to h_2.d.
 */
package app.hud.channel

import io.flutter.plugins.imagepicker.h_2

class IntCallbackTask(val owner: Any, val value: Int, val kind: Int) : Runnable {
    override fun run() {
        // The owner must be the type that the chosen branch casts to, or the cast throws
        // ClassCastException.
        when (kind) {
            0 -> (owner as HudMethodHandler).methodChannelTransfer.invokeMethod("getTPMSMax", value)
            1 -> (owner as HudMethodHandler).methodChannelTransfer.invokeMethod(HudSettings.getSpeedWarningValue.key(), value)
            else -> h_2.d(owner as h_2, value)
        }
    }
}
