/*
 * Manages one Bluetooth LE GATT link and bridges it to a Flutter MethodChannel. connect starts the
 * link and a 10-second timeout. On connection the handler requests high priority and a larger MTU.
 * The MTU callback triggers service discovery, and discovery enables notifications and keeps the
 * write characteristic before posting dataTransferReady. Writes from Flutter go through
 * onMethodCall and writeData one at a time, guarded by isWriting until onCharacteristicWrite
 * reports, while notified bytes return through sendBytesToChannel. pendingDevice and
 * connectedDevice decide which events reach Flutter, and most callbacks treat any BluetoothGatt
 * other than the current one as stale.
 */
package app.hud.channel

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.UUID

class H50Handler(
    private val context: Context,
    private val methodChannelTransfer: MethodCallback
) : DeviceHandler() {

    /**
     * The current connection, set in connect and cleared in performDisconnect. Callbacks compare
     * against it to tell stale GATT objects apart.
     */
    private var gatt: BluetoothGatt? = null
    /**
     * Filled in during service discovery; writeData fails while it is null.
     */
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * pendingDevice is set from connect until the link comes up, and connectedDevice from then
     * until teardown. In the paths shown, at most one of them is non-null at a time.
     */
    private var pendingDevice: BluetoothDevice? = null
    private var connectedDevice: BluetoothDevice? = null
    /**
     * Kept so timeoutTask can report which device failed; performDisconnect clears it.
     */
    private var deviceAddress: String? = null
    /**
     * True from a started write until onCharacteristicWrite, a failure or a teardown; a second
     * writeData in that window is rejected.
     */
    private var isWriting = false
    private val SERVICE_UUID = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb")
    private val WRITE_CHAR_UUID = UUID.fromString("00009abc-0000-1000-8000-00805f9b34fb")
    private val NOTIFY_CHAR_UUID = UUID.fromString("00001234-0000-1000-8000-00805f9b34fb")
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, written here to
     * switch notifications on.
     */
    private val DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Requested after connecting. The value the device grants arrives in onMtuChanged and is only
     * logged, so this field stays 517.
     */
    private var mtu = 517


    private var bluetoothAdapter: BluetoothAdapter? = null

    private val timeoutMillis = 10000L
    /**
     * Posted by connect and removed by any connection state change. When it fires, pendingDevice
     * is still set, so the connectFailure event passes the postEvent gate before performDisconnect
     * clears everything.
     */
    val timeoutTask = Runnable {
        logDebug("GATT connection timeout!")
        postEvent(HudSettings.connectFailure, deviceAddress)
        performDisconnect()
    }

    init {
        val bluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager.adapter
    }

    /**
     * Posts before tearing down because postEvent drops events once pendingDevice and
     * connectedDevice are null; swapping these two calls would lose the failure event.
     */
    private fun handlerConnectFailure(address: String?) {
        logDebug("handlerConnectFailure")
        postEvent(HudSettings.connectFailure, address)
        performDisconnect()
    }

    /**
     * Moves the device from pending to connected and resets isWriting for the new link.
     */
    fun handlerConnectSuccess(device: BluetoothDevice) {
        pendingDevice = null
        connectedDevice = device
        isWriting = false
        logDebug("handlerConnectSuccess")
        postEvent(HudSettings.connectSuccess, device.address)
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            // Any state change, even one from a stale GATT, cancels the connection timeout.
            mainHandler.removeCallbacks(timeoutTask)

            if (this@H50Handler.gatt == gatt) {
                logDebug("CURRENT GATT ")
                when (newState) {
                    BluetoothGatt.STATE_CONNECTED -> {
                        logDebug("Connected to GATT server ")
                        val device = gatt.device
                        handlerConnectSuccess(device)
                        logWarning("request MTU $mtu")
                        gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
                        // Service discovery waits for onMtuChanged, so the reply to this MTU
                        // request drives the rest of setup.
                        gatt.requestMtu(mtu)
                        // the connection stays open
                        return
                    }

                    BluetoothGatt.STATE_DISCONNECTED -> {
                        logWarning(" Disconnected from GATT server $newState === $status")

                        // A drop while still pending means the attempt never connected and is
                        // reported as connectFailure. A drop after connecting goes through
                        // disconnect, which reports disconnected. Both paths then fall through to
                        // gatt.close().
                        if (isDevicePending()) {
                            val address = gatt.device.address
                            handlerConnectFailure(address)
                        } else {
                            disconnect()
                        }
                    }

                    else -> return
                }
            } else {
                // A callback for an earlier connection: it is disconnected unless it is already
                // going down, then closed, and handler state is left alone.
                logDebug("OLD GATT : disconnect old GATT")
                if (newState == BluetoothProfile.STATE_DISCONNECTED || newState == BluetoothProfile.STATE_DISCONNECTING) {
                    //not need
                } else {
                    gatt.disconnect()
                }
            }
            gatt.close()
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (this@H50Handler.gatt == gatt) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    logDebug("--onServicesDiscovered called--")
                    var writeCharacteristic: BluetoothGattCharacteristic? = null
                    val services = gatt.services
                    // every characteristic of the service is scanned, whatever their order
                    run discovery@{
                        services.forEachIndexed { index, service ->
                            logWarning("onServicesDiscovered: $index+${service.uuid}")
                            // Only this service is searched for the notify and write
                            // characteristics; the other service matched below is only logged.
                            if (service.uuid == UUID.fromString(SERVICE_UUID.toString())) {
                                service.characteristics.forEachIndexed { index, characteristic ->
                                    logWarning("onServicesDiscovered: $index+${characteristic.uuid}")
                                    if (characteristic.uuid.toString() == NOTIFY_CHAR_UUID.toString()) {
                                        if (bluetoothAdapter == null) {
                                            logDebug("BluetoothAdapter not initialized")
                                        } else {
                                            gatt.setCharacteristicNotification(characteristic, true)
                                            val descriptor =
                                                characteristic.getDescriptor(UUID.fromString(
                                                    DESCRIPTOR_UUID.toString()))

                                            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                            // dataTransferReady is posted without waiting for this
                                            // descriptor write; onDescriptorWrite only logs its
                                            // status.
                                            gatt.writeDescriptor(descriptor)
                                        }
                                    }

                                    if (characteristic.uuid.toString() == WRITE_CHAR_UUID.toString()) {
                                        this@H50Handler.writeCharacteristic = characteristic
                                        // The local copy records whether this discovery pass found
                                        // the characteristic, while the field is what writeData
                                        // uses.
                                        writeCharacteristic = characteristic
                                    }
                                }
                            } else if (service.uuid == UUID.fromString("0000ae00-0000-1000-8000-00805F9B34FB")) {
                                service.characteristics.forEachIndexed { index, characteristic ->
                                    logWarning("onServicesDiscovered2: $index+${characteristic.uuid}")
                                }
                            }
                        }
                    }

                    if (writeCharacteristic == null) {
                        logDebug("onServicesDiscovered writeCharacteristic null")
                    } else {
                        postEvent(HudSettings.dataTransferReady, null)
                        return
                    }
                } else {
                    logInfo("OnservicesDiscovered receiced:$status")
                }
                // Reached when discovery failed or no write characteristic was found. In the
                // second case the value sent is GATT_SUCCESS.
                postEvent(HudSettings.dataTransferFailed, status)
            } else {
                logDebug("onServicesDiscovered with OLD GATT ---> check it")
            }
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            logDebug("--onCharacteristicChanged called--")
            if (this@H50Handler.gatt == gatt) {
                // Notified bytes are forwarded without the pending/connected check that postEvent
                // applies.
                sendBytesToChannel(characteristic.value)
            } else {
                logDebug("onCharacteristicChanged with OLD GATT --- check it")
            }
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            logInfo("data send status $status")
            if (this@H50Handler.gatt == gatt) {
                isWriting = false
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    postEvent(HudSettings.writeDataSuccess, null)
                } else {
                    postEvent(HudSettings.writeDataFailure, "failure")
                }
            }else{
                logDebug("onCharacteristicWrite callback with OLD GATT ---- check it ")
            }
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            logInfo("--onCharacteristicRead status $status")
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (this@H50Handler.gatt == gatt) {
                    sendBytesToChannel(characteristic.value)
                } else {
                    logDebug("onCharacteristicRead with OLD GATT --- check it")
                }
            }
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt,
            descriptor: BluetoothGattDescriptor,
            status: Int
        ) {
            logInfo("onDescriptorWrite $status")
            super.onDescriptorWrite(gatt, descriptor, status)
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            if (this@H50Handler.gatt == gatt) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    logWarning("MTU set success: $mtu")
                } else {
                    logWarning("MTU set failure $status")
                }
                // Discovery runs whether or not the MTU request succeeded, so a refused MTU still
                // continues setup at the default size.
                gatt.discoverServices()
            } else {
                logDebug("MTU change with OLD GATT ---- check it ")
            }
        }
    }

    private fun sendBytesToChannel(bytes: ByteArray) {
        try {
            // Bytes become unsigned ints so Flutter receives 0..255; for example, byte -1 becomes
            // 255. The channel call itself is posted to the main looper.
            val intList = bytes.map { it.toInt() and 0xFF }
            mainHandler.post {
                methodChannelTransfer?.invokeMethod(
                    HudSettings.receiveBytesData.methodName, intList
                )
            }
        } catch (e: Exception) {
            logWarning("Error sending data to Flutter: ${e.message}")
        }
    }

    /**
     * State is cleared before the GATT is touched, so any postEvent after this call is dropped.
     * The calling thread blocks for 200 ms between disconnect and close; when reached from
     * timeoutTask, that thread is the main thread.
     */
    private fun performDisconnect() {
        pendingDevice = null
        connectedDevice = null
        writeCharacteristic = null
        deviceAddress = null
        isWriting = false
        if (gatt != null) {
            logDebug("\n\n performDisconnectBluetoothGATT <<<<<<<<< \n\n")
            this.gatt?.disconnect()
            try {
                Thread.sleep(200)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            gatt?.close()
            gatt = null
        }
    }

    private fun postEvent(event: HudSettings, value: Any?) {
        // The gate is checked when the event is queued, not when it runs, so events queued just
        // before a teardown are still delivered.
        if (isDevicePending() || isDeviceConnected()) {
            mainHandler.post {
                methodChannelTransfer.invokeMethod(event.methodName, value)
            }
        } else {
            logInfo("can not post event " + event.methodName + " when null device")
        }
    }

    /**
     * A busy write fails with a null value. A missing gatt or characteristic, a refused start, or
     * an exception fails with a message. started is false when either object is null or
     * writeCharacteristic returns false.
     */
    override fun writeData(data: ByteArray) {
        if (isWriting) {
            logDebug("still writing")
            postEvent(HudSettings.writeDataFailure, null)
            return
        }
        logDebug("call write data")
        isWriting = true
        try{
            val started = gatt?.let { currentGatt ->
                writeCharacteristic?.let {
                    it.value = data
                    currentGatt.writeCharacteristic(it)
                }
            } ?: false
            if (!started) {
                isWriting = false
                postEvent(HudSettings.writeDataFailure, "failure")
            }
        }catch (e: Exception) {
            isWriting = false
            logWarning("sendCmd exception $e")
            postEvent(HudSettings.writeDataFailure, e.toString())
            e.printStackTrace()
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == HudSettings.sendBytesData.methodName) {
            // result.success only means the write was attempted; its outcome reaches Flutter later
            // as writeDataSuccess or writeDataFailure.
            when (val dataObj = call.arguments) {
                is ByteArray -> {
                    writeData(dataObj)
                    result.success(null)
                }

                is List<*> -> {
                    try {
                        // Each number is cut to its low byte, so 300 becomes 44 and 255 becomes
                        // -1. A non-number element throws inside map and is reported as
                        // invalid_data.
                        val byteArray = (dataObj as List<Number>)
                            .map { it.toInt().toByte() }
                            .toByteArray()
                        writeData(byteArray)
                        result.success(null)
                    } catch (e: Exception) {
                        result.error(
                            "invalid_data",
                            "Could not convert data to bytes: ${e.message}",
                            null
                        )
                    }
                }

                else -> {
                    result.error(
                        "invalid_arguments",
                        "Expected ByteArray or List<Int>",
                        null
                    )
                }
            }
        } else {
            logInfo("onMethodCall not implement ${call.method}")
            result.notImplemented()
        }
    }

    override fun connect(device: BluetoothDevice) {
        // A second connect while one is pending or connected is ignored without any event.
        if (isDevicePending() || isDeviceConnected()) {
            logDebug("still connected please disconnect before connect")
            return
        }

        // pendingDevice is set before the adapter check so that the failure event below passes the
        // postEvent gate.
        pendingDevice = device
        deviceAddress = device.address
        if (bluetoothAdapter == null) {
            logDebug("BluetoothAdapter not initialized or unspecified address")
            handlerConnectFailure(device.address)
            return
        }
        mainHandler.postDelayed(timeoutTask, timeoutMillis)
        logDebug("connect gatt 2 BluetoothDevice.TRANSPORT_LE")
        // autoConnect is false and LE transport is forced; every result comes back through
        // gattCallback.
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
    }


    override fun disconnect() {
        logDebug("disconnect")
        // Reports first and then tears down, for the same gating reason as handlerConnectFailure.
        // With no device pending or connected, this event is dropped.
        postEvent(HudSettings.disconnected, null)
        performDisconnect()
    }

    fun isDeviceConnected(): Boolean {
        return connectedDevice != null
    }

    fun isDevicePending(): Boolean {
        return pendingDevice != null
    }

}
