package app.tpms2

import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import com.fensanex.tpms.tpmssdk.a_2
import org.json.JSONObject
import tire.TireListener
import tireinfo.TireReading
import tireinfo.TireStatus
import util.JsonUtil

/**
 * Forwards tire data to Flutter as JSON strings, using the plugin's current activity to reach the
 * UI thread.
 */
class TpmsDataListener(private val activityProvider: TpmsPlugin) : TireListener() {

    override fun onReceiveInfo(info: TireReading) {
        val json = JSONObject().apply {
            put("pressure", info.pressure)
            put("temperature", info.temperature)
            put("code", info.code)
            put("uuid", info.uuid)
            put("bluetoothAddress", info.bluetoothAddress)
            put("txPower", info.txPower)
            put("rssi", info.rssi)
            put("isBatteryOk", info.isBatteryOk)
        }.toString()
        // The sink is called on the UI thread. With no attached activity or no listener, the
        // reading is dropped.
        activityProvider.activity?.runOnUiThread {
            ReadingStreamHandler.getInstance().getEventSink()?.success(json)
        }
    }

    override fun onCurrentInfo(info: TireStatus) {
        val json = JSONObject().apply {
            put("pressure", info.pressure)
            put("temperature", info.temperature)
            put("code", info.code)
            put("uuid", info.uuid)
            put("bluetoothAddress", info.bluetoothAddress)
            put("txPower", info.txPower)
            put("rssi", info.rssi)
            put("isBatteryOk", info.isBatteryOk)
            put("isPressureWarning", info.isPressureWarning)
            put("isTempWarning", info.isTempWarning)
            put("isXieYa", info.isXieYa)
            put("tempMax", info.tempMax)
            put("pressureMax", info.pressureMax)
            put("pressureMin", info.pressureMin)
        }.toString()
        activityProvider.activity?.runOnUiThread {
            // Status updates go to a different stream than raw readings.
            SingletonStreamHandler.getInstance().getEventSink()?.success(json)
        }
    }

    override fun onConnectionChanged(connected: Boolean, client: a_2) {
        if (connected) {
            val service = a_2.f.b
            var wheelInfo: String? = null
            if (service != null) {
                try {
                    // On RemoteException wheelInfo stays null, so processing is skipped.
                    wheelInfo = service.X()
                } catch (_: RemoteException) {
                    Log.getStackTraceString(Throwable())
                }
            }
            // TextUtils.isEmpty treats both null and an empty string as empty.
            if (!TextUtils.isEmpty(wheelInfo)) {
                JsonUtil.process(wheelInfo)
            }
        }
    }

}
