/*
 * Runs a single Bluetooth LE GATT connection to one device and bridges it to Flutter through a
 * method channel. connect() opens the GATT link and arms a timeout. The callback then asks for
 * high connection priority and an MTU, discovers services once the MTU result arrives, enables
 * notifications and stores the characteristic used for writes. Received bytes and status events
 * are posted to the main looper before they reach Flutter, and writeData() allows only one write
 * in flight. pendingDevice, connectedDevice, gatt and writing are shared between the GATT callback
 * thread and the main thread, and disconnectGatt() resets all of them.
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
import app.hud.channel.HudSettings.*
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.UUID

/**
 * Flutter calls arrive through onMethodCall(), and results go back through methodChannelTransfer.
 * While no device is pending or connected, every event is dropped.
 */
class DeviceListHandler(private val context: Context, private val methodChannelTransfer: MethodCallback): DeviceHandler(){

    private var bluetoothAdapter: BluetoothAdapter? = null
    private var gatt: BluetoothGatt? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private val serviceUuid: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
    private val notifyCharUuid: UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")
    private val writeCharUuid: UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
    private val descriptorUuid: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    /**
     * Bound to the main looper, so the connect timeout and every call into methodChannelTransfer
     * run on the main thread, not on the GATT callback thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The MTU requested right after the connection comes up. Service discovery waits for the MTU
     * result, whether it succeeds or fails.
     */
    private var mtuSize = 200
    /**
     * Non-null from connect() until handleConnectSuccess() or disconnectGatt(). If it is still set
     * on a disconnect, the attempt counts as a connect failure rather than a disconnect.
     */
    private var pendingDevice: BluetoothDevice? = null
    /**
     * Non-null only between handleConnectSuccess() and disconnectGatt(). Together with
     * pendingDevice it blocks a second connect() and lets postEvent() through.
     */
    private var connectedDevice: BluetoothDevice? = null
    private var connectTimeoutMs : Long = 10000
    /**
     * Holds the target address so handleConnectTimeout() can report it without a device argument.
     */
    private var deviceAddress: String? = null
    private var writing = false
    /**
     * Posted by connect() and removed on any connection state change, including changes from a
     * stale GATT.
     */
    val timeoutRunnable = Runnable { handleConnectTimeout() }
    init {
        // The adapter may be null, and connect() then reports a failure at once instead of
        // connecting.
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager.adapter
    }

    // Trace messages produce no output.
    private fun logTrace(message: String) {
    }

    /**
     * The failure event is posted before disconnectGatt() clears pendingDevice. In the other
     * order, postEvent() would find no device and drop it.
     */
    private fun handleConnectFailure(address: String) {
        logTrace("handlerConnectFailure")
        postEvent(connectFailure, address)
        disconnectGatt()
    }

    /**
     * Moves the device from pending to connected and resets the write flag. Because pendingDevice
     * is cleared, a later disconnect is reported as disconnected, not as a connect failure.
     */
    fun handleConnectSuccess(device: BluetoothDevice) {
        pendingDevice = null
        connectedDevice = device

        writing = false
        logTrace("handlerConnectSuccess")
        postEvent(connectSuccess, device.address)
    }

    /**
     * Callbacks arrive off the main thread. Each one compares its gatt with the current field, so
     * events from a replaced or already cleared connection are ignored or only closed.
     */
    private val gattCallback =  object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            handler.removeCallbacks(timeoutRunnable)

            if(this@DeviceListHandler.gatt == gatt){//check oldgatt
                logTrace("CURRENT GATT ")

                // check connect OK
                when (newState) {
                    // connectSuccess goes out before the MTU exchange and service discovery, so
                    // Flutter must wait for dataTransferReady before writing.
                    BluetoothProfile.STATE_CONNECTED -> {
                        logTrace("Connected to GATT server ")
                        handleConnectSuccess(gatt.device)
                        logWarning("request MTU $mtuSize")
                        gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
                        gatt.requestMtu(mtuSize)
                        return
                    }

                    // Both branches run disconnectGatt(), which nulls the field and closes the
                    // GATT. Control then falls through to gatt.close() at the end.
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        logWarning(" Disconnected from GATT server $newState === $status")
                        if(pendingDevice != null){
                            handleConnectFailure(gatt.device.address)
                        }else disconnect()
                    }

                    // other states keep the current GATT open
                    else -> return
                }
            }
            else{
                logTrace("OLD GATT : disconnect old GATT")

                // A stale GATT that is already disconnected, or reports state value 3, is left to
                // the close below. Any other state is disconnected first.
                if(newState == BluetoothProfile.STATE_DISCONNECTED || newState == 3){

                }else{
                    gatt.disconnect()
                }
            }
            // Reached by a disconnected current GATT and by every stale GATT. Connected and other
            // states of the current GATT returned earlier.
            gatt.close()
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            logTrace("--onCharacteristicChanged called--")
            if(this@DeviceListHandler.gatt == gatt){
                // Uses the two-argument overload and reads characteristic.value, then hands the
                // bytes to the main thread.
                notifyBytesReceived(characteristic.value)
            }else{
                logTrace("onCharacteristicChanged with OLD GATT --- check it")
            }
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            logInfo("--onCharacteristicRead status $status")
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if(this@DeviceListHandler.gatt == gatt) {
                    notifyBytesReceived(characteristic.value)
                }else{
                    logTrace("onCharacteristicRead with OLD GATT --- check it")
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if(this@DeviceListHandler.gatt == gatt) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    logTrace("--onServicesDiscovered called--")
                    // Stays true until the characteristic matching notifyCharUuid is found. The
                    // service loop then stops at the end of that service.
                    var dataTransferFail = true
                    var writeCharacteristic: BluetoothGattCharacteristic? = null
                    val serviceList = gatt.services
                    for ((indexService, service) in serviceList.withIndex()) {
                        logWarning("onServicesDiscovered: $indexService+${service.uuid}")
                        if (service.uuid == UUID.fromString(serviceUuid.toString())) {
                            for ((indexChar, characteristic) in service.characteristics.withIndex()) {
                                logWarning("onServicesDiscovered: $indexChar+${characteristic.uuid}")
                                if (characteristic.uuid.toString() == writeCharUuid.toString()) {
                                    // Notifications are turned on only when an adapter exists. The
                                    // descriptor write result is only logged in onDescriptorWrite
                                    // and is not awaited before dataTransferReady.
                                    bluetoothAdapter?.let { adapter ->
                                        // Enable notifications for the write characteristic
                                        gatt.setCharacteristicNotification(characteristic, true)

                                        // Enable notifications for the notification characteristic descriptor
                                        val descriptor =
                                            characteristic.getDescriptor(UUID.fromString(descriptorUuid.toString())).apply {
                                                value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                            }

                                        // Write the descriptor value to the remote device
                                        gatt.writeDescriptor(descriptor)
                                    } ?: logTrace("BluetoothAdapter not initialized")
                                }



                                // The characteristic matching notifyCharUuid is stored as the
                                // write target, while notifications are enabled on the one
                                // matching writeCharUuid, whatever their order in the service.
                                if (characteristic.uuid.toString() == notifyCharUuid.toString()) {
                                    writeCharacteristic = characteristic
                                    dataTransferFail = false
                                }
                            }
                            if (!dataTransferFail) {
                                break
                            }
                        }else if (service.uuid == UUID.fromString("0000ae00-0000-1000-8000-00805F9B34FB")){
                            for ((indexChar, characteristic) in service.characteristics.withIndex()) {
                                logWarning("onServicesDiscovered2: $indexChar+${characteristic.uuid}")
                            }
                        }
                    }

                    // This local shadows the field. It is stored through setWriteCharacteristic()
                    // only when found, and otherwise the field keeps its earlier value.
                    if (writeCharacteristic != null) {
                        setWriteCharacteristic(writeCharacteristic)
                        postEvent(dataTransferReady, null)
                    } else {

                        logTrace("onServicesDiscovered writeCharacteristic null")
                        // Reached only on a successful discovery without the characteristic, so
                        // dataTransferFailed carries status GATT_SUCCESS here.
                        postEvent(dataTransferFailed, status)
                    }
                } else {

                    logInfo("OnservicesDiscovered receiced:$status")

                }
                // A failed discovery posts dataTransferFailed only here, since the else branch
                // above only logs.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    postEvent(dataTransferFailed,  status)
                }
            }else{
                logTrace("onServicesDiscovered with OLD GATT ---> check it")
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            logInfo("data send status $status")
            if(this@DeviceListHandler.gatt == gatt) {
                // The flag is cleared before the result event, so a writeData() issued from the
                // Flutter side after writeDataSuccess is not rejected as busy.
                clearWritingFlag()
                if(status == BluetoothGatt.GATT_SUCCESS){
                    postEvent(writeDataSuccess,null)
                }else postEvent(writeDataFailure,"failure")
            }else{
                logTrace("onCharacteristicWrite callback with OLD GATT ---- check it ")
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            logInfo("onDescriptorWrite $status")
            super.onDescriptorWrite(gatt, descriptor, status)
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            if(this@DeviceListHandler.gatt == gatt) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    logWarning("MTU set success: $mtu")
                } else {
                    logWarning("MTU set failure $status")
                }
                // Discovery starts whatever the MTU status, so a rejected MTU still leads on to
                // dataTransferReady or dataTransferFailed.
                gatt.discoverServices()
            }else {
                logTrace("MTU change with OLD GATT ---- check it ")
            }
        }
    }

    /**
     * Clears all state before the GATT calls, so postEvent() drops anything posted after this. The
     * 200 ms sleep blocks whichever thread called it, which may be the main thread through a
     * timeout or a Flutter call.
     */
    private fun disconnectGatt(){
        pendingDevice = null
        connectedDevice = null

        writeCharacteristic = null
        deviceAddress = null

        writing = false
        if (gatt != null) {
            logTrace("\n\n performDisconnectBluetoothGATT <<<<<<<<< \n\n")
            gatt?.disconnect()
            try {
                Thread.sleep(200)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            gatt?.close()
            gatt = null
        }
    }

    /**
     * The check runs on the calling thread when the event is posted, not when it is dispatched.
     * Callers must therefore post before they clear state.
     */
    private fun postEvent(eventEnum: HudSettings, value:Any?){
        if(pendingDevice == null && connectedDevice == null){
            logInfo("can not post event ${eventEnum.methodName} when null device")
        }else{
            handler.post { dispatchEvent(eventEnum, value) }
        }

    }

    // Send bytes to flutter
    private fun notifyBytesReceived(bytes: ByteArray) {
        try {
            // Masks each byte to an unsigned value, so byte -1 becomes 255 and 0x7F stays 127. The
            // new list is built before posting.
            val intList = bytes.map { (it.toInt() and 0xFF) }
            handler.post {
                dispatchBytesToFlutter(intList)
            }
        } catch (e: Exception) {
            logWarning("Error sending data to Flutter: ${e.message}")
        }
    }

    private fun dispatchBytesToFlutter(intList: List<Int>) {
        methodChannelTransfer?.invokeMethod(receiveBytesData.methodName, intList)
    }

    private fun dispatchEvent(event: HudSettings, value: Any?) {
        methodChannelTransfer.invokeMethod(event.methodName, value)
    }

    override fun writeData(data: ByteArray) {
        // Only one write may be in flight. A second call fails at once, and the flag clears in
        // onCharacteristicWrite, when the write cannot start or when the connection state is reset.
        if (writing) {
            logTrace("still writing")
            postEvent(writeDataFailure,null)
            return
        }
        logTrace("call write data")
        writing = true
        try {
            // started is false when gatt or writeCharacteristic is null or writeCharacteristic()
            // returns false. Each case clears the flag and posts writeDataFailure with a null
            // value.
            val started = gatt?.let {
                it.let{
                    writeCharacteristic?.let { characteristic ->
                        characteristic.value = data
                        it.writeCharacteristic(characteristic)
                    }
                }
            } ?: false
            if (!started) {
                clearWritingFlag()
                postEvent(writeDataFailure,null)
            }
        } catch (e: Exception) {
            clearWritingFlag()
            logWarning("sendCmd exception $e")
            postEvent(writeDataFailure,e.toString())
            e.printStackTrace()
        }
    }

    // Clear the writing flag after a successful or failed write
    private fun clearWritingFlag() {
        writing = false
    }

    private fun setWriteCharacteristic(writeCharacteristic: BluetoothGattCharacteristic) {
        this.writeCharacteristic = writeCharacteristic
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if(call.method == "convertToRGB565AndScale"){
            // Arguments that are not a map give invalid_arguments. Inside a map, a missing or
            // unsupported imageBytes value throws and is reported as CONVERSION_ERROR.
            val arguments = call.arguments as? Map<String, Any>
            if(arguments != null){
                try {
                    // Handle both possible input formats
                    val imageData = when (val rawData = arguments["imageBytes"]) {
                        is ByteArray -> rawData
                        is List<*> -> {
                            // Manually convert each element to Byte
                            (rawData as List<Number>).map { element ->
                                element.toInt().toByte()
                            }.toByteArray()
                        }
                        else -> throw IllegalArgumentException("Invalid imageBytes format")
                    }

                    // Falls back to 8 when the key is missing or not an Int. For example, a Long
                    // value also yields 8.
                    val maxSizeKB = arguments["maxSizeKB"] as? Int ?: 8
                    result.success(Base64Images.codec.compressToSizeLimit(imageData,maxSizeKB))
                } catch (e: Exception) {
                    result.error("CONVERSION_ERROR", "Could not process image: ${e.message}", null)
                }
            }else{
                result.error("invalid_arguments", "Expected ByteArray or List<Int>", null)
            }
        }
        else if(call.method == sendBytesData.methodName){
            // result.success() only means the write was handed to writeData(). The outcome reaches
            // Flutter later as a writeDataSuccess or writeDataFailure event.
            val argument = call.arguments
            if (argument is ByteArray) {
                writeData(argument)
                result.success(null)
            } else if (argument is List<*>) {
                try {
                    // Each element keeps only its low 8 bits, so 300 becomes 44 and -1 becomes
                    // 0xFF. A non-Number element throws, which gives invalid_data.
                    val byteArray = (argument as List<Number>).map { element ->
                        element.toInt().toByte()
                    }.toByteArray()
                    writeData(byteArray)
                    result.success(null)
                } catch (e: Exception) {
                    result.error("invalid_data", "Could not convert data to bytes: ${e.message}", null)
                }
            } else {
                result.error("invalid_arguments", "Expected ByteArray or List<Int>", null)
            }
        }
        else {
            logInfo("onMethodCall not implement ${call.method}")
            result.notImplemented()
        }
    }

    /**
     * A call while a device is pending or connected returns without any event, so the caller has
     * to disconnect first.
     */
    override fun connect(device: BluetoothDevice){

        if(pendingDevice != null || connectedDevice != null){
            logTrace("still connected please disconnect before connect")
            return
        }

        // Set before the adapter check so that handleConnectFailure() still passes the postEvent()
        // device filter.
        pendingDevice = device
        deviceAddress = device.address

        if((bluetoothAdapter == null )){
            logTrace("BluetoothAdapter not initialized or unspecified address")
            handleConnectFailure(device.address)
            return
        }
        // time out cb
        handler.postDelayed(timeoutRunnable,connectTimeoutMs)

        logTrace("connect gatt 2 BluetoothDevice.TRANSPORT_LE")
        // autoConnect is false and the transport argument is 2. The returned GATT becomes the
        // current one that every callback compares against.
        gatt = device.connectGatt(context, false, gattCallback, 2)
    }

    private fun handleConnectTimeout() {
        logTrace("GATT connection timeout!")
        // Uses deviceAddress because the timeout has no device argument. It is posted before
        // disconnectGatt() clears the state.
        postEvent(connectFailure, deviceAddress)
        disconnectGatt()
    }

    override fun disconnect(){
        logTrace("disconnect")
        // When nothing is pending or connected, this event is dropped by postEvent(), but the
        // teardown still runs.
        postEvent(disconnected,null)
        disconnectGatt()
    }

    /**
     * Becomes true only after STATE_CONNECTED, which is before services are discovered.
     */
    fun isConnected(): Boolean = connectedDevice != null

    fun isConnecting(): Boolean = pendingDevice != null
}
