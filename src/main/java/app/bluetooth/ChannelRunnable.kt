/*
 * Runs one of two deferred actions, chosen by the constructor that built it. One forwards a
 * Bluetooth adapter state to the manager's channel as "on" or "off". The other saves a HUD speed
 * unit into the handler's preferences. The kind field records which constructor was used and
 * decides how the untyped target is cast in run.
 */
package app.bluetooth

import app.hud.channel.HudMethodHandler
import app.hud.channel.HudSettings

class ChannelRunnable : Runnable {
    private val kind: Int
    private val value: Int
    private val target: Any

    /**
     * Putting the value first tells this constructor apart from the HUD one; kind 0 selects the
     * Bluetooth branch.
     */
    constructor(value: Int, target: BluetoothManager2) {
        this.kind = 0
        this.value = value
        this.target = target
    }

    /**
     * With kind 1, run treats value as a speed unit and target as a HUD handler.
     */
    constructor(target: HudMethodHandler, value: Int) {
        this.kind = 1
        this.target = target
        this.value = value
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Bluetooth adapter state: only 12 (on) is reported as "on".
                when (value) {
                    // Values 10, 11 and 13 and any unknown value all send "off", so 11 (turning
                    // on) still reads as off until 12 arrives.
                    10 -> {
                        (target as BluetoothManager2).channel.invokeMethod("blueStateChange", "off", null)
                    }
                    11 -> {
                        (target as BluetoothManager2).channel.invokeMethod("blueStateChange", "off", null)
                    }
                    12 -> {
                        (target as BluetoothManager2).channel.invokeMethod("blueStateChange", "on", null)
                    }
                    13 -> {
                        (target as BluetoothManager2).channel.invokeMethod("blueStateChange", "off", null)
                    }
                    else -> {
                        (target as BluetoothManager2).channel.invokeMethod("blueStateChange", "off", null)
                    }
                }
            }
            else -> {
                // Stores the selected HUD speed unit.
                (target as HudMethodHandler).preferences.putInt(HudSettings.getHUDSpeedUnits.key, value)
            }
        }
    }
}
