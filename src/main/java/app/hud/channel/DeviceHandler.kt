package app.hud.channel

import android.bluetooth.BluetoothDevice
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** A BLE pass-through HUD (H50, H1): connects to one device and moves Dart's bytes to and from it. */
abstract class DeviceHandler : MessageBase() {
    abstract fun connect(device: BluetoothDevice)

    abstract fun disconnect()

    abstract fun writeData(data: ByteArray)

    abstract fun onMethodCall(call: MethodCall, result: MethodChannel.Result)
}
