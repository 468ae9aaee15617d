/*
 * Declares the callback through which HUD replies reach the app. Each reply kind has a method
 * carrying its parsed value, and several have a matching no-argument failed method. Every member
 * except onObdInfo is abstract, so an implementer must supply all of them; onObdInfo does nothing
 * by default.
 */
package app.hud.callback

import android.bluetooth.BluetoothDevice
import app.hud.model.FirmwareInfo
import app.hud.model.TpmsInfo
import app.hud.obd.ObdActualInfo
import app.hud.obd.ObdTripInfo
import java.util.UUID

/**
 * Replies of the djbt HUD, as HudConnection parses them (one method per reply or failure). The
 * connection holds one callback at a time; requests replace it.
 */
interface HudCallback {
    fun onGetTpmsInfo(infoList: List<TpmsInfo>)
    fun onGetTpmsInfoFailed()
    /**
     * obdInfo is nullable, so an implementation must handle a reply that carries no parsed
     * readings.
     */
    fun onGetObdInfo(obdInfo: ObdActualInfo?)
    fun onGetObdInfoFailed()
    fun onGetObdTripInfo(obdInfo: ObdTripInfo?)
    fun onGetFirmwareInfo(firmwareInfo: FirmwareInfo)
    fun onGetHudInfoFailed()
    fun onGetOtaProgress()
    fun onGetOtaFailed()
    fun onGetSpeedUnit(unit: Int)
    fun onGetBooleanValue(result: Boolean)
    fun onCarInfo(carType: Int)
    fun onGetFlag(result: Boolean)
    fun onGetSpeedWarningThresholdValue(value: Int)
    fun onGetRotationRateWarningThresholdValue(value: Int)
    fun onGetTirePressureMaximumWarningThresholdValue(value: Int)
    fun onGetTirePressureMinimumWarningThresholdValue(value: Int)
    fun onGetTireTemperatureWarningThresholdValue(value: Int)
    /**
     * The voltage threshold is the only threshold passed as a Double; the others are Int.
     */
    fun onGetVoltageWarningThresholdValue(value: Double)
    fun onGetWaterTemperatureWarningThresholdValue(value: Int)
    fun onGetSpeedRate(speedRate: Int)
    fun onGetSpeedRateFailed()
    fun onGetHudLight(light: Int)
    fun onGetHudLightFailed()
    /**
     * Carries only a message text, which may be null.
     */
    fun onDataError(e: String?)
    fun onGetBuzzerSwitch(switch: Boolean)
    fun onGetBuzzerSpeedSwitch(switch: Boolean)
    fun onGetBuzzerTirePressureSwitch(switch: Boolean)
    fun onGetDiyData(data: String?)
    fun onGetDiyDataFailed()
    fun onGetDormantLevel(level: Int)
    fun onGetEngineType(engineType: Int)
    fun onGetExchangeTirePressurePositionResult(result: Boolean)
    /**
     * Every argument is nullable, so an implementer must check each one before use.
     */
    fun onGetJlotaData(channel: BluetoothDevice?, dataId: UUID?, uuid: UUID?, ota: ByteArray?)
    fun onGetJlotaDataFailed()
    fun onGetRawData(data: ByteArray?)
    fun onGetRawDataFailed()

    /** Any OBD reply (0x0B) arrived, before it is parsed. */
    fun onObdInfo() {}
}
