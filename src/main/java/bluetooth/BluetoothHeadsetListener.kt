/*
 * Keeps the controller's headset proxy in step with the Bluetooth headset profile service: stored
 * on connect, cleared to null on disconnect, and every other profile is ignored.
 */
package bluetooth

import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import java.util.Objects

class BluetoothHeadsetListener internal constructor(internal val owner: BluetoothController) : BluetoothProfile.ServiceListener {
    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
        if (profile == BluetoothProfile.HEADSET) {
            // The proxy handed over for the HEADSET profile is a BluetoothHeadset, so this cast
            // holds.
            owner.setHeadset(proxy as BluetoothHeadset)
            Objects.toString(owner.getHeadset())
        }
    }

    override fun onServiceDisconnected(profile: Int) {
        if (profile == BluetoothProfile.HEADSET) {
            owner.setHeadset(null)
        }
    }

}
