/*
 * Turns tire sensor callbacks into JSON strings and pushes them to Flutter. Plain readings go to
 * the ReadingStreamHandler sink, and full statuses with warnings and limits go to the
 * SingletonStreamHandler sink. Each send is posted to the activity's UI thread, and it is dropped
 * when the plugin has no activity or the stream has no listener. On connection the class also
 * pulls wheel info from the service and hands it to JsonUtil.
 */
package app.tpms2

import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import com.fensanex.tpms.tpmssdk.TpmsClient
import json.JsonUtil
import listener.TireListener
import model.TireReading
import model.TireStatus
import org.json.JSONObject
import tpms.TpmsPlugin

class TpmsDataListener(private val activityProvider: TpmsPlugin) : TireListener() {

    override fun onReading(info: TireReading) {
        val json = JSONObject().apply {
            put("pressure", info.pressure)
            put("temperature", info.temperature)
            put("code", info.sensorId)
            put("uuid", info.uuid)
            put("bluetoothAddress", info.address)
            put("txPower", info.txPower)
            put("rssi", info.rssi)
            put("isBatteryOk", info.isValid)
        }.toString()
        // Event sinks are used on the main thread, hence the UI-thread post, while the JSON is
        // built earlier on the callback's own thread.
        activityProvider.activity?.runOnUiThread {
            ReadingStreamHandler.getInstance().getEventSink()?.success(json)
        }
    }

    override fun onStatus(info: TireStatus) {
        val json = JSONObject().apply {
            put("pressure", info.pressure)
            put("temperature", info.temperature)
            put("code", info.sensorId)
            put("uuid", info.uuid)
            put("bluetoothAddress", info.address)
            put("txPower", info.txPower)
            put("rssi", info.rssi)
            put("isBatteryOk", info.isValid)
            put("isPressureWarning", info.isOutOfRange)
            put("isTempWarning", info.isOverTemp)
            put("isXieYa", info.isLeakAlarm)
            put("tempMax", info.maxTemp)
            put("pressureMax", info.maxPressure)
            put("pressureMin", info.minPressure)
        }.toString()
        activityProvider.activity?.runOnUiThread {
            SingletonStreamHandler.getInstance().getEventSink()?.success(json)
        }
    }

    override fun onConnectionChanged(connected: Boolean, client: TpmsClient) {
        if (connected) {
            // Reads the service from the shared client instance, not from the passed client; a
            // RemoteException is only logged and leaves wheelInfo null, so nothing is processed.
            val service = TpmsClient.instance.service
            var wheelInfo: String? = null
            if (service != null) {
                try {
                    wheelInfo = service.carWheelInfo
                } catch (e: RemoteException) {
                    Log.e("TpmsDataListener", "Failed to read wheel info", e)
                }
            }
            if (!TextUtils.isEmpty(wheelInfo)) {
                JsonUtil.process(wheelInfo)
            }
        }
    }

}
