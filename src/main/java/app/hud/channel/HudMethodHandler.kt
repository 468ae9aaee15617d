/*
 * Bridges a Flutter method channel to a HUD reached through the HudConnection singleton.
 * onMethodCall switches on the method name, parses the call's arguments (ints, booleans, JSON
 * strings, Base64 images, byte lists) and forwards them to requestDispatcher or dataSender.
 * Requests pass the shared callback object, whose HudCallback overrides turn device answers into
 * JSON strings or plain values and send them back through methodChannelTransfer. connect and
 * connectWithContext track a link in two fields, one for an attempt in progress and one for an
 * established link, and register callback on HudConnection only once the link succeeds. The
 * otaUpdating flag, together with otaIndex and otaTotal, ties OTA chunk sending to progress
 * reporting and blocks other calls while an update runs.
 */
package app.hud.channel

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.hud.callback.HudCallback
import app.hud.device.HudConnection
import app.hud.device.HudManager
import app.hud.device.HudSignalEntry
import app.hud.model.FirmwareInfo
import app.hud.model.TpmsInfo
import app.hud.obd.ObdActualInfo
import app.hud.obd.ObdTripInfo
import app.rx.ViewController
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * Routes Flutter method calls to HudConnection's requestDispatcher and dataSender, and relays
 * HudCallback events back through methodChannelTransfer using HudSettings keys.
 */
class HudMethodHandler(
    private val context: Context
    ,val methodChannelTransfer: MethodCallback
) :MessageBase(){
    /**
     * Runs methodChannelTransfer.send on the main looper. Only some callbacks, the connect results
     * and write failures go through it; the other callbacks send on whatever thread invokes them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the device of a connect attempt that has not yet succeeded or failed. connect sets it;
     * setSubtitle, setTitle and disconnect clear it. isConnecting reads it.
     */
    private var connectedDevice: BluetoothDevice? = null
    /**
     * Set only by setSubtitle, once a link is up, and cleared by setTitle and disconnect.
     * isConnected reads it, and setTitle uses it to choose between reporting disconnected and
     * connectFailure.
     */
    private var bondedDevice: BluetoothDevice? = null
    /**
     * While true, onMethodCall drops every call except OTA packet data. updateOTAWithFilePath sets it. It is cleared by
     * cancelOTA, by a final packet, by progress reaching 1, by disconnect and by a failed connect.
     */
    private var otaUpdating = false
    /**
     * The last 0-based chunk index that Dart passed to sendOTAPacketData. onGetOtaProgress reads
     * it to compute progress.
     */
    private var otaIndex = 0
    /**
     * Chunk count from the latest OTA packet call. It stays 0 until a packet arrives, so a
     * progress callback before that computes 1 / 0f, which is positive infinity and clears the
     * lock.
     */
    private var otaTotal = 0
    /**
     * A single callback instance is passed to every requestDispatcher call and registered on
     * HudConnection, so every device answer comes back through these overrides whichever call
     * caused it.
     */
    private val callback: HudCallback =
        object : HudCallback {
            // Builds a JSON array by string concatenation. A position from 0 to 3 is replaced by
            // its name, for example 2 becomes "bottomLeft". Entries with a larger position are
            // skipped. A negative position throws inside the try, and then nothing is sent.
            override fun onGetTpmsInfo(infoList: List<TpmsInfo>) {
                try {
                    val pos = arrayOf("topLeft","topRight","bottomLeft","bottomRight")
                    // The array starts as "[" and gets a comma only before the second and later
                    // entries. An empty list, or one in which every position is above 3, sends
                    // "[]".
                    var array = "["
                    for (i in infoList.indices) {
                        if (infoList[i].position<=3){
                            if (array != "[") array += ","
                            array += """
                               {
                               "tirePressureID": ${infoList[i].id},
                               "tirePressure": ${infoList[i].pressure},
                               "temperature": ${infoList[i].temperature},
                               "voltage": ${infoList[i].voltage},
                               "position": "${pos[infoList[i].position]}"
                               }
                            """.trimIndent()
                        }

                    }
                    array += "]"
                    // Sent directly on the calling thread, not posted to mainHandler.
                    methodChannelTransfer.send(HudSettings.receiveTPMSInfo.key,  array)
                }catch (exception: Exception){
                }

            }

            // sendOBDInfo sends a null payload when obdInfo is null, so Dart gets the event either
            // way.
            override fun onGetObdInfo(obdInfo: ObdActualInfo?) {
                sendOBDInfo(obdInfo)
            }

            override fun onGetObdTripInfo(obdInfo: ObdTripInfo?) {
                sendOBDTripInfo(obdInfo)
            }


            override fun onGetFirmwareInfo(firmwareInfo: FirmwareInfo) {
                // All six fields are written as quoted JSON strings through interpolation, and the
                // result is sent on the calling thread.
                val receiveHUDInfo = """
                      {
                      "model": "${firmwareInfo.model}",
                      "hardwareVersion": "${firmwareInfo.hardwareVersion}",
                      "firmwareVersion": "${firmwareInfo.firmwareVersion}",
                      "protocol": "${firmwareInfo.protocol}",
                      "obdModel": "${firmwareInfo.obdModel}",
                      "obdVersion": "${firmwareInfo.obdVersion}"
                      }
                    """.trimIndent()
                methodChannelTransfer.send(HudSettings.receiveHUDInfo.key,  receiveHUDInfo)
            }

            override fun onGetHudInfoFailed() {
                // Failure events carry a null payload, and Dart tells them apart only by key.
                methodChannelTransfer.send(HudSettings.receiveHUDInfoFailed.key,  null)
            }

            // Progress is the acknowledged chunks (the 0-based otaIndex plus one) over otaTotal as a
            // float. For example, index 29 of 120 gives 0.25. Once it reaches 1.0 the lock is
            // released so channel calls are accepted again.
            override fun onGetOtaProgress() {
                val result = (otaIndex + 1)/otaTotal.toFloat()
                if (result >= 1.0f) {
                    otaUpdating = false
                }
                // result is computed before posting, so later changes to otaIndex do not affect
                // the value that is sent.
                mainHandler.post { methodChannelTransfer.send(HudSettings.onUpdateOTAProgress.key, result) }
            }

            override fun onGetObdInfoFailed() {
                methodChannelTransfer.send(HudSettings.receiveOBDInfoFailed.key,  null)
            }

            override fun onGetTpmsInfoFailed() {
                methodChannelTransfer.send(HudSettings.receiveTPMSInfoFailed.key,  null)
            }

            override fun onGetSpeedUnit(unit: Int) {
                logInfo("onGetSpeedUnit: $unit")
                mainHandler.post { methodChannelTransfer.send(HudSettings.getHUDSpeedUnits.key, unit) }
            }

            override fun onGetBooleanValue(result: Boolean) {
                // A generic boolean answer from the device is reported to Dart under the
                // onExchangeTPMSResult key.
                mainHandler.post { methodChannelTransfer.send(HudSettings.onExchangeTPMSResult.key, result) }
            }

            override fun onCarInfo(carType: Int) {
                logInfo("onCarInfo $carType")
                // Sent directly, not through mainHandler.
                methodChannelTransfer.send(HudSettings.getCarType.key, carType)
            }

            override fun onGetSpeedWarningThresholdValue(value: Int) {
                logInfo("onGetSpeedWarningThresholdValue: $value")
                mainHandler.post { methodChannelTransfer.send(HudSettings.getSpeedWarningValue.key, value) }
            }

            override fun onGetFlag(result: Boolean) {
                // A generic flag answer is reported under the onUpdateBluetoothNameResult key.
                mainHandler.post { methodChannelTransfer.send(HudSettings.onUpdateBluetoothNameResult.key, result) }
            }

            override fun onGetRotationRateWarningThresholdValue(value: Int) {
                logInfo("onGetRotationRateWarningThresholdValue: $value")
                mainHandler.post { methodChannelTransfer.send(HudSettings.getRotationRateWarningValue.key, value) }
            }

            override fun onGetTirePressureMaximumWarningThresholdValue(value: Int) {
                logInfo("onGetTirePressureMaximumWarningThresholdValue: $value")
                // The literal key "getTPMSMax" matches the string branch in onMethodCall, so Dart
                // requests and receives this value under the same name. The next two callbacks
                // follow the same pattern for "getTPMSMin" and "getTPMSTemperature".
                mainHandler.post { methodChannelTransfer.send("getTPMSMax", value) }
            }

            override fun onGetTirePressureMinimumWarningThresholdValue(value: Int) {
                logInfo("onGetTirePressureMinimumWarningThresholdValue: $value")
                mainHandler.post { methodChannelTransfer.send("getTPMSMin", value) }
            }

            override fun onGetTireTemperatureWarningThresholdValue(value: Int) {
                logInfo("onGetTireTemperatureWarningThresholdValue: $value")
                mainHandler.post { methodChannelTransfer.send("getTPMSTemperature", value) }
            }

            override fun onGetVoltageWarningThresholdValue(value: Double) {
                logInfo("onGetVoltageWarningThresholdValue: $value")
                // The only threshold callback whose value is a Double; it is forwarded unchanged.
                mainHandler.post { methodChannelTransfer.send(HudSettings.getVoltageWarningValue.key, value) }
            }

            override fun onGetWaterTemperatureWarningThresholdValue(value: Int) {
                logInfo("onGetWaterTemperatureWarningThresholdValue: $value")
                mainHandler.post { methodChannelTransfer.send(HudSettings.getWaterTemperatureWarningValue.key, value) }
            }

            override fun onGetSpeedRate(speedRate: Int) {
                logInfo("onGetSpeedRate $speedRate")
                methodChannelTransfer.send(HudSettings.getSpeedRate.key, speedRate)
            }

            override fun onGetHudLight(light: Int) {
                logInfo("onGetHudLight $light")
                methodChannelTransfer.send(HudSettings.getLightLevel.key, light)
            }

            override fun onGetHudLightFailed() {
                logDebug("onGetHudLightFailed ")
                // Failure reuses the success key with -1 as the value, so Dart must treat -1 as
                // "no light level".
                methodChannelTransfer.send(HudSettings.getLightLevel.key, -1)
            }

            override fun onDataError(e: String?) {
                // Data errors are only logged; Dart receives no event for them.
                logInfo("dataError $e")
            }

            override fun onGetSpeedRateFailed() {
                logDebug("onGetSpeedRateFailed")
                // Like the light level, failure arrives on the success key as -1.
                methodChannelTransfer.send(HudSettings.getSpeedRate.key, -1)
            }

            override fun onGetBuzzerSpeedSwitch(switch: Boolean) {
                logInfo("onGetBuzzerSpeedSwitch $switch")
                // Each of the three buzzer switches has its own receive key, matching the flag
                // indices 1, 0 and 2 that onMethodCall uses to set them.
                methodChannelTransfer.send(HudSettings.receiveBuzzerSpeeding.key, switch)
            }

            override fun onGetBuzzerSwitch(switch: Boolean) {
                logInfo("onGetBuzzerSwitch $switch")
                methodChannelTransfer.send(HudSettings.receiveBuzzerMain.key, switch)
            }

            override fun onGetBuzzerTirePressureSwitch(switch: Boolean) {
                logInfo("onGetBuzzerTirePressureSwitch $switch")
                methodChannelTransfer.send(HudSettings.receiveBuzzerTirePressure.key, switch)

            }

            override fun onGetDiyData(data: String?) {
                // DIY data and its failure are only logged and never forwarded to Dart.
                logInfo("onGetDiyData: $data")
            }

            override fun onGetDiyDataFailed() {
                logDebug("onGetDiyDataFailed")
            }

            override fun onGetDormantLevel(level: Int) {
                logInfo("onGetDormantLevel: $level")
                mainHandler.post { methodChannelTransfer.send(HudSettings.getDormantLevel.key, level) }
            }

            override fun onGetEngineType(engineType: Int) {
                // Sent directly, unlike most of the other numeric answers, which are posted.
                methodChannelTransfer.send(HudSettings.receiveEngineType.key, engineType)
            }

            override fun onGetExchangeTirePressurePositionResult(result: Boolean) {
                logInfo("onGetExchangeTirePressurePositionResult: $result")
                mainHandler.post { methodChannelTransfer.send(HudSettings.tpmsChangedTirePositionResult.key, result) }
            }

            override fun onGetJlotaData(
                channel: BluetoothDevice?,
                dataId: UUID?,
                uuid: UUID?,
                ota: ByteArray?
            ) {
                // Only the ota bytes reach Dart. The channel, dataId and uuid are logged and
                // dropped, and a null array is still posted.
                mainHandler.post { methodChannelTransfer.send(HudSettings.onGetJLOTAData.key, ota) }
                logInfo("onGetJLOTAData: $channel $dataId $uuid $ota")
            }

            override fun onGetRawData(data: ByteArray?) {
                // A null payload is dropped here, so Dart never receives a null raw-data event.
                if (data != null) {
                    mainHandler.post { methodChannelTransfer.send(HudSettings.onGetRawData.key, data) }
                }
            }

            override fun onGetJlotaDataFailed() {
            }

            // No event is sent to Dart and otaUpdating is left unchanged by this callback or the
            // two empty ones around it.
            override fun onGetOtaFailed() {
            }

            override fun onGetRawDataFailed() {
            }
        }


    /**
     * Declares local helpers first, then reads requestDispatcher and dataSender and dispatches on
     * call.method. result is answered only for sendBytesData errors and unknown methods, and
     * handled calls return without result.success. JSON parse errors and failed casts are not
     * caught here, except inside sendOTAPacketData and sendBytesData, so they propagate to the
     * caller.
     */
    fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // While an OTA update is running only cancelOTA and OTA packet data are handled.
        if (otaUpdating && call.method != HudSettings.sendOTAPacketData.key) {
            // A cancelOTA call arriving while the lock is set is handled here, because the
            // function returns before the when below. The cancelOTA branch further down runs only
            // when no update is active.
            if (call.method == HudSettings.cancelOTA.key) {
                otaUpdating = false
            }
            logDebug("otaUpdating lock method call")
            return
        }

        // On failure the callback is still registered on HudConnection so later device events
        // arrive, and Dart gets the exception text on the failure key.
        fun getTpmsInfo(){
            try {
                // This helper issues requestFirmware with the shared callback.
                HudConnection.getInstance().requestDispatcher.requestFirmware(callback)
            }catch (exception: Exception){
                HudConnection.getInstance().callback = callback
                methodChannelTransfer.send(HudSettings.receiveTPMSInfoFailed.key,  exception.toString())
            }
        }


        // The sign of key selects the first argument (positive gives 0, negative gives 1), and its
        // magnitude (1 or 5) becomes the second. For example, -5 becomes sendPosition(1, 5). Any
        // other value sends nothing.
        fun sendPosition(key:Int){

                when(key){
                    1-> {
                        HudConnection.getInstance().dataSender.sendPosition(0,1)
                    }
                    -1->{
                        HudConnection.getInstance().dataSender.sendPosition(1,1)
                    }
                    5->{
                        HudConnection.getInstance().dataSender.sendPosition(0,5)
                    }
                    -5->{
                        HudConnection.getInstance().dataSender.sendPosition(1,5)
                    }
                }
        }
        fun sendSpeedAdjust(unitMode: Int?){
                // A null unit mode sends nothing.
                unitMode?.let {
                    HudConnection.getInstance().dataSender.sendUnitMode(unitMode)
                }

        }
        fun sendOneCameraInformation(cameraInfo:String?){
                cameraInfo?.let {
                    // Expects a JSON object with integer "type", "distance" and "speed". A missing
                    // key makes getInt throw, and the exception leaves onMethodCall.
                    val cameraInformation = JSONObject(cameraInfo)
                    val type = cameraInformation.getInt("type")
                    val distance = cameraInformation.getInt("distance")
                    val value = cameraInformation.getInt("speed")
                    HudConnection.getInstance().dataSender.sendColor(type,distance,value)
                }
        }

        fun sendCancleRoadImageWithPositionX(){
                HudConnection.getInstance().dataSender.sendCurrentBytes()
        }

        // Looked up once per call. Some branches call HudConnection.getInstance() again, which reaches the
        // same objects only if HudConnection.getInstance() returns the same instance.
        val requestDispatcher = HudConnection.getInstance().requestDispatcher
        val dataSender = HudConnection.getInstance().dataSender
        when(call.method){
            HudSettings.getHUDInfo.key->{
                // Issuing the request does not register callback on HudConnection; only a
                // successful connect or a failed TPMS request does that.
                HudConnection.getInstance().requestDispatcher.sendDeviceInquiry(this.callback)
            }

            HudSettings.sentHeart.key -> {
                HudConnection.getInstance().dataSender.sendRestart()
            }

            HudSettings.getLastOBDActualTimeInfo.key->{
                HudConnection.getInstance().requestDispatcher.requestModeTwo(this.callback)
            }

            HudSettings.getLastOBDTripInfo.key->{
                HudConnection.getInstance().requestDispatcher.requestModeThree(this.callback)
            }

            HudSettings.openOBDActualTimeInfo.key->{
                requestDispatcher.requestModeOne(this.callback)
            }

            HudSettings.stopOBDActualTimeInfo.key->{
                requestDispatcher.requestModeZero(this.callback)
            }

            HudSettings.getTPMSInfo.key ->{
                getTpmsInfo()
            }
            HudSettings.setTimeZone.key->{

                (call.arguments as Int?)?.let {
                    dataSender.sendDisplayMode(it)
                }


            }
            HudSettings.sendTime.key ->{

                dataSender.sendStopNavigation()

            }
            HudSettings.setPhoneNum.key->{
                dataSender.sendClearScreen()
            }

            HudSettings.sendPhoneWithName.key->{
                // The non-null cast throws when the argument is null. The JSON must contain
                // "state", "number" and "name", or getInt and getString throw.
                val callPhone = (call.arguments as String).let {
                    JSONObject(it)
                }
                val state = callPhone.getInt("state")
                val number = callPhone.getString("number")
                val name = callPhone.getString("name")
                dataSender.sendText(state,number,name)
            }

            HudSettings.sendEndNavigationInformation.key->{
                // A null argument gives 0, so the call becomes sendLightLevel(0). A JSON object
                // without "currentSpeed" throws instead.
                val currentSpeed = (call.arguments as String?)?.let {
                    JSONObject(it).getInt("currentSpeed")
                }?:0

                dataSender.sendLightLevel(currentSpeed)
            }
            HudSettings.sendRouteResult.key->{

                // The argument may be null, and whatever decodeBitmap returns is passed to
                // sendImage without a check.
                val imageBase64 = Base64Images.codec.decodeBitmap(call.arguments as String?)
                dataSender.sendImage(imageBase64)

            }
            HudSettings.sendBuzzerMainSwitchState.key->{
                (call.arguments as String?)?.let {
                    // Each buzzer switch has its own flag index (0 main, 1 speeding, 2 tire
                    // pressure) and takes a JSON argument of the form {"value": true}.
                    dataSender.sendFlag(0, JSONObject(it).getBoolean("value"))
                }
            }
            HudSettings.sendBuzzerSpeedingAlarmSwitchState.key->{
                (call.arguments as String?)?.let {
                    dataSender.sendFlag(1, JSONObject(it).getBoolean("value"))
                }
            }
            HudSettings.sendBuzzerTirePressureAlarmSwitchState.key->{
                (call.arguments as String?)?.let {
                    dataSender.sendFlag(2, JSONObject(it).getBoolean("value"))
                }
            }
            HudSettings.getBuzzerMain.key->{
                // The three buzzer reads use enterModeZero, enterModeOne and enterModeTwo with the
                // shared callback.
                requestDispatcher.enterModeZero(this.callback)
            }

            HudSettings.getBuzzerSpeeding.key->{
                requestDispatcher.enterModeOne(this.callback)
            }

            HudSettings.getBuzzerTirePressure.key->{
                requestDispatcher.enterModeTwo(this.callback)
            }

            HudSettings.sendLightAdjust.key->{
                (call.arguments as Int?)?.let {
                    HudConnection.getInstance().dataSender.sendBrightness(it)
                }
            }

            HudSettings.sendSpeedAdjust.key->{
                ::sendSpeedAdjust.invoke(call.arguments as Int?)
            }

            HudSettings.sendAdjustReflectorWithDirection.key->{
                (call.arguments as Int?)?.let { ::sendPosition.invoke(it) }
            }

            HudSettings.setDormantLevel.key->{
                // A missing or non-boolean argument counts as true.
                ((call.arguments as? Boolean) ?: true).let {
                    // true becomes 0 and false becomes 1.
                    dataSender.sendSpeedUnit(if (it) 0 else 1)
                }
            }

            HudSettings.setEngineType.key->{
                (call.arguments as? Int)?.let {
                    dataSender.sendWarningMode(it)
                }
            }

            HudSettings.getEngineType.key->{
                HudConnection.getInstance().requestDispatcher.requestNavView(this.callback)
            }


            HudSettings.sendCameraInformation.key->{
                (call.arguments as String?)?.let {
                    // The JSON array maps each object's cameraType to level, cameraSpeed to value
                    // and cameraDistance to code. An empty array still sends an empty table.
                    val elementsArrays = JSONArray(it)
                    var hudMileCameraDTOList = mutableListOf<HudSignalEntry>()
                    for (i in 0 until elementsArrays.length()) {
                        val element = elementsArrays.getJSONObject(i)
                        val hudMileCameraDTO = HudSignalEntry()
                        hudMileCameraDTO.level = element.getInt("cameraType")
                        hudMileCameraDTO.value = element.getInt("cameraSpeed")
                        hudMileCameraDTO.code = element.getInt("cameraDistance")
                        hudMileCameraDTOList.add(hudMileCameraDTO)
                    }
                    dataSender.sendSignalTable(hudMileCameraDTOList.toTypedArray())
                }

            }
            HudSettings.sendOneCameraInformation.key->{
                ::sendOneCameraInformation.invoke(call.arguments as String?)
            }


            HudSettings.sendRoadImageWithPositionX.key->{

                (call.arguments as String?)?.let {
                    val map = JSONObject(it)
                    val imageBase64 = map.getString("imageBase64")
                    // getString throws on a missing key, so this check only stops an empty string.
                    // It leaves the let block without sending anything.
                    if (imageBase64.isNullOrEmpty()) return@let
                    val bitmap = Base64Images.codec.decodeBitmap(imageBase64)
                    val x = map.getInt("x")
                    val y = map.getInt("y")
                    val scale = map.getDouble("scale")
                    bitmap?.let {
                        // Scales both sides by the same factor and truncates. For example, 200x100
                        // at scale 0.5 becomes 100x50. A scale that yields a size of 0 makes
                        // createScaledBitmap throw. The false argument turns off filtering.
                        val scaledBitmap = Bitmap.createScaledBitmap(
                            it,
                            (it.width * scale).toInt(),
                            (it.height * scale).toInt(),
                            false
                        )
                        dataSender.sendImagePacket(x, y, scaledBitmap)
                    }
                }

            }
            HudSettings.sendImage.key->{

                (call.arguments as String?)?.let {
                    val map = JSONObject(it)
                    val imageBase64 = map.getString("imageBase64")
                    // This return exits onMethodCall itself, not just the let block; either way
                    // nothing is sent for an empty image. A bitmap that fails to decode is still
                    // passed on.
                    if (imageBase64 == ""){return}
                    val bitmap = Base64Images.codec.decodeBitmap(imageBase64)
                    dataSender.sendStartupImage(bitmap)
                }


            }

            HudSettings.cancelShowImage.key->{
                dataSender.sendClear()
            }


            HudSettings.sendListRoadImageWithPositionX.key->{

                (call.arguments as String?)?.let {
                val map = JSONObject(it)
                val x = map.getInt("x")
                val y = map.getInt("y")
                val scale = map.getDouble("scale")
                val listBase64 = map.getJSONArray("listBase64")
                // composeImageRows joins the Base64 rows into one image string. A null result
                // returns from onMethodCall, so nothing is sent. After that the handling matches
                // sendRoadImageWithPositionX.
                val imageBase64 = Base64Images.codec.composeImageRows(listBase64) ?: return
                val bitmap = Base64Images.codec.decodeBitmap(imageBase64)
                bitmap?.let {
                    val scaledBitmap = Bitmap.createScaledBitmap(
                        it,
                        (it.width * scale).toInt(),
                        (it.height * scale).toInt(),
                        false
                    )
                    dataSender.sendImagePacket(x, y, scaledBitmap)
                }
            }

            }
            HudSettings.sendCancleRoadImageWithPositionX.key->{
                ::sendCancleRoadImageWithPositionX.invoke()
            }

            HudSettings.sendCustomNavigationInformationWithDirection.key->{

                (call.arguments as String?)?.let {
                    val map = JSONObject(it)
                    val direction = map.getInt("direction")
                    val imageBase64 = map.getString("imageBase64")
                    // The image is decoded and every field is parsed even when isV2 is true, in
                    // which case nothing is sent.
                    val bitmap = Base64Images.codec.decodeBitmap(imageBase64)
                    val distance = map.getInt("distance")
                    val currentRoad = map.getString("currentRoad")
                    val nextRoad = map.getString("nextRoad")
                    val remainTime = map.getInt("remainTime")
                    val remainDistance = map.getInt("remainDistance")
                    val currentSpeed = map.getInt("currentSpeed")
                    val isV2 = map.getBoolean("isV2")
                    if (!isV2) {
                        dataSender.sendCustomNav(direction, bitmap, distance, currentRoad, nextRoad, remainTime, remainDistance, currentSpeed)
                    }
                }



            }

            HudSettings.sendCurrentSpeed.key->{
                (call.arguments as String?)?.let {
                    // Only stores the value in HudConnection.currentSpeed; nothing is written to
                    // the device here.
                    HudConnection.currentSpeed = JSONObject(it).getInt("currentSpeed")
                }
            }

            HudSettings.sendCustomNavigationInformationEvery.key->{

                (call.arguments as String?)?.let {
                    val map = JSONObject(it)
                    val direction = map.getInt("direction")
                    val imageBase64 = map.getString("imageBase64")
                    // Reads the same fields as sendCustomNavigationInformationWithDirection but
                    // ignores isV2 and sends every time, through sendNavInfo.
                    dataSender.sendNavInfo(direction,Base64Images.codec.decodeBitmap(imageBase64),map.getInt("distance"),map.getString("currentRoad"),map.getString("nextRoad"),map.getInt("remainTime"), map.getInt("remainDistance"), map.getInt("currentSpeed"))
                }


            }

            HudSettings.sendTirePressureMaximumWarningValue.key->{
                (call.arguments as? Int)?.let {
                    dataSender.sendDisplayEnabled(it)
                }
            }

            HudSettings.sendTirePressureMinimumWarningValue.key->{
                (call.arguments as? Int)?.let {
                    dataSender.sendVolume(it)
                }
            }

            HudSettings.sendTireTemperatureWarningValue.key->{
                (call.arguments as? Int)?.let {
                    dataSender.sendAlarmLevel(it)
                }
            }

            HudSettings.unboundOBD.key->{
                dataSender.sendLinkCheck()

            }
            HudSettings.tpmsUnboundTirePressure.key->{
                (call.arguments as String?)?.let {
                    // Position names map to 0 to 3 in the same order as the pos array in
                    // onGetTpmsInfo: topLeft 0, topRight 1, bottomLeft 2, bottomRight 3.
                    when(it){
                        "topLeft" -> dataSender.sendLaneGuidance(0)
                        "topRight" -> dataSender.sendLaneGuidance(1)
                        "bottomLeft" -> dataSender.sendLaneGuidance(2)
                        "bottomRight" -> dataSender.sendLaneGuidance(3)
                        else -> logWarning(" else tpmsUnboundTirePressure $it")
                    }

                }

            }

            HudSettings.tpmsChangedTirePosition.key->{
                // Kotlin's definite-assignment rule requires every when branch, including else, to
                // assign result exactly once.
                val result: Boolean
                (call.arguments as String?)?.let {
                    // Each name pairs two of the indices above, for example "bottomLeftTopRight"
                    // gives sendCursor(2, 1). An unknown name reports false without calling
                    // dataSender.
                    when(it){
                        "topLeftBottomLeft" -> {
                            logWarning(" position $it")
                            result =  dataSender.sendCursor(0,2)
                        }
                        "topLeftTopRight" -> {
                            logWarning(" position $it")
                            result =  dataSender.sendCursor(0,1)
                        }
                        "topLeftBottomRight" -> {
                            logWarning(" position $it")
                            result = dataSender.sendCursor(0,3)
                        }
                        "bottomLeftBottomRight" -> {
                            logWarning(" position $it")
                            result = dataSender.sendCursor(2,3)
                        }
                        "bottomLeftTopRight" -> {
                            logWarning(" position $it")
                            result =  dataSender.sendCursor(2,1)
                        }
                        "bottomRightTopRight" -> {
                            logWarning(" position $it")
                            result =  dataSender.sendCursor(1,3)
                        }
                        else -> {
                            logWarning(" else position $it")
                            result =  false
                        }
                    }
                    // Sent directly on this thread. onGetExchangeTirePressurePositionResult posts
                    // to the same key, so Dart may receive a result for this exchange from either
                    // path.
                    methodChannelTransfer.send(HudSettings.tpmsChangedTirePositionResult.key,  result)
                }

            }

            HudSettings.updateOTAWithFilePath.key->{
                (call.arguments as String?)?.let {

                    logInfo("updateOTAWithFilePath $it")
                    // The lock is set before loadFile, so from this point on only packet data and
                    // cancelOTA are handled until the lock is released.
                    otaUpdating = true
                    HudManager.initialize(context).loadFile(it,callback)

                }?: run {
                    otaUpdating = false
                    // A null path clears the lock and reports "wrong_params" on the OTA failure
                    // key.
                    methodChannelTransfer.send(HudSettings.updateOTAFailure.key, "wrong_params")
                }
            }

            // Clears the lock at the last (0-based) index, before the last chunk goes out, so the lock
            // is already off once that send is attempted. Any missing argument reports
            // "wrong_params", and an exception from the send reports "OTA_ERROR". The index and
            // total are stored first because onGetOtaProgress computes progress from them.
            HudSettings.sendOTAPacketData.key -> {
                try {
                    // call.argument returns null for a missing key, and the null check below
                    // handles that.
                    val (index,total,data) = Triple(
                        call.argument<Int>("index"),
                        call.argument<Int>("total"),
                        call.argument<ByteArray>("dataPacket"),
                    )
                    if (index != null && total != null && data != null) {
                        otaIndex = index
                        otaTotal = total
                        // For example, with total 120 the lock clears at index 119.
                        if (index == total - 1) {
                            otaUpdating = false
                        }
                        HudConnection.getInstance().dataSender.sendChunk(data, index, total)


                    } else {
                        this.methodChannelTransfer.send(HudSettings.updateOTAFailure.key, "wrong_params")
                    }
                }catch (e: Exception) {
                    this.methodChannelTransfer.send(HudSettings.updateOTAFailure.key, "OTA_ERROR")
                    logInfo("OTA_Error " + e.stackTraceToString())
                }

            }

            HudSettings.cancelOTA.key->{
                // Reached only when no update is running, because the guard at the top handles
                // cancelOTA during an update.
                otaUpdating = false
            }

            HudSettings.sendText.key->{
                logDebug("sendText")
                HudConnection.getInstance().dataSender.sendStartNavigation()
            }

            HudSettings.clearText.key->{

                dataSender.sendPrepareUpdate()

            }

            HudSettings.getHUDSpeedUnits.key->{
                requestDispatcher.requestStandby(this.callback)
            }

            HudSettings.getCarType.key->{
                requestDispatcher.requestSpeedView(this.callback)
            }

            HudSettings.getLightLevel.key->{
                requestDispatcher.requestCalibration(this.callback)
            }

            HudSettings.getVoltageWarningValue.key->{
                requestDispatcher.requestConfigSave(this.callback)
            }

            HudSettings.getWaterTemperatureWarningValue.key->{
                requestDispatcher.requestReset(this.callback)
            }

            HudSettings.getRotationRateWarningValue.key->{
                requestDispatcher.requestDisplayCheck(this.callback)
            }

            HudSettings.getSpeedWarningValue.key->{
                requestDispatcher.requestBrightness(this.callback)
            }

            HudSettings.getDormantLevel.key->{
                requestDispatcher.requestTrafficView(this.callback)
            }

            "getTPMSMax"->{
                // These three literal method names match the keys that the TPMS threshold
                // callbacks send back.
                requestDispatcher.requestCameraView(this.callback)
            }

            "getTPMSMin"->{
                requestDispatcher.requestFocus(this.callback)
            }

            "getTPMSTemperature"->{
                requestDispatcher.requestSpeedMode(this.callback)
            }
            HudSettings.sendBytesData.key -> {
                val data = call.arguments
                // A ByteArray is sent as is. sendData catches its own write errors and reports
                // them on writeDataFailure rather than through result.
                if (data is ByteArray) {
                    this.sendData(data)
                } else if (data is List<*>) {
                    try {
                        @Suppress("UNCHECKED_CAST")
                        val list = data as List<Number>
                        // Each number is narrowed with toInt().toByte(), keeping the low 8 bits,
                        // so 255 becomes -1 and 256 becomes 0. A non-number element throws in map
                        // and is reported as "invalid_data".
                        val byteArray = list.map { it.toInt().toByte() }.toByteArray()
                        this.sendData(byteArray)
                    } catch (e: Exception) {
                        result.error("invalid_data", "Could not convert data to bytes: ${e.message}", null)
                    }
                } else {
                    // Null and every other argument type end up here.
                    result.error("invalid_arguments", "Expected ByteArray or List<Int>", null)
                }
            }
            else -> {
                logInfo("onMethodCall not implement ${call.method}")
                // Any method name not matched above is logged and answered with notImplemented,
                // the only standard reply onMethodCall gives.
                result.notImplemented()
            }
        }
    }

    /**
     * Three fields are scaled and truncated to ints: batteryVoltage times 1000 (12.5 becomes
     * 12500), instantaneousFuelConsumption times 100 (7.5 becomes 750) and thisDriveMileage times
     * 1000 (3.25 becomes 3250). theFuelConsumption is truncated with no scaling, and the other
     * fields are written as they are.
     */
    fun sendOBDInfo(obdInfo: ObdActualInfo?) {
        obdInfo?.let {
            val data = """
                {
                "batteryVoltage": ${(obdInfo.batteryVoltage*1000).toInt()},
                "engineSpeed": ${obdInfo.engineSpeed},
                "runningSpeed": ${obdInfo.runningSpeed},
                "throttleOpening": ${obdInfo.throttleOpening},
                "engineLoad":${obdInfo.engineLoad},
                "coolantTemperature":${obdInfo.coolantTemperature},
                "residualOil":${obdInfo.residualOil},
                "instantaneousFuelConsumption": ${(obdInfo.instantaneousFuelConsumption*100).toInt()},
                "averageFuelConsumption":${obdInfo.averageFuelConsumption},
                "theFuelConsumption": ${obdInfo.theFuelConsumption.toInt()},
                "accumulatedFuelConsumption":${obdInfo.accumulatedFuelConsumption},
                "thisDriveMileage":${(obdInfo.thisDriveMileage*1000).toInt()},
                "totalDriveMileage":${obdInfo.totalDriveMileage},
                "thisRunTime":${obdInfo.thisRunTime},
                "numberOfCurrentFaultCodes":${obdInfo.numberOfCurrentFaultCodes},
                "workingTemperatureOfEquipment":${obdInfo.workingTemperatureOfEquipment},
                "numberOfAccelerations":${obdInfo.numberOfAccelerations},
                "numberOfAcceleratedDeceleration": ${obdInfo.numberOfAcceleratedDeceleration}
                }
            """.trimIndent()
            methodChannelTransfer.send(HudSettings.receiveOBDInfo.key,  data)
        } ?: run {
            methodChannelTransfer.send(HudSettings.receiveOBDInfo.key, null)
        }
    }


    /**
     * Unlike sendOBDInfo, no field is scaled or converted; each value is written as its string
     * form.
     */
    fun sendOBDTripInfo(obdInfo: ObdTripInfo?) {
        obdInfo?.let {
            val data = """
                {
                "maximumEngineSpeed": ${obdInfo.maximumEngineSpeed},
                "minimumEngineSpeed": ${obdInfo.minimumEngineSpeed},
                "maximumRuningSpeed": ${obdInfo.maximumRuningSpeed},
                "averageRuningSpeed": ${obdInfo.averageRuningSpeed},
                "maximumAcceleration": ${obdInfo.maximumAcceleration},
                "thisDriveMileage": ${obdInfo.thisDriveMileage},
                "theFuelConsumption": ${obdInfo.theFuelConsumption},
                "totalDriveMileage": ${obdInfo.totalDriveMileage},
                "accumulatedFuelConsumption": ${obdInfo.accumulatedFuelConsumption},
                "thisRunTime": ${obdInfo.thisRunTime},
                "numberOfStartups": ${obdInfo.numberOfStartups},
                "numberOfAccelerations": ${obdInfo.numberOfAccelerations},
                "numberOfAcceleratedDeceleration": ${obdInfo.numberOfAcceleratedDeceleration}
                }
            """.trimIndent()
            methodChannelTransfer.send(HudSettings.receiveOBDTripInfo.key,  data)
        } ?: run {
            methodChannelTransfer.send(HudSettings.receiveOBDTripInfo.key, null)
        }
    }

    /**
     * Device references and the OTA lock are reset before HudConnection.disconnect, then Dart is told.
     * After this, isConnected and isConnecting both return false.
     */
    fun disconnect() {
        logDebug("disconnect")
        // Clearing both fields first makes the setTitle guard return if HudConnection.disconnect
        // triggers it, so Dart gets one disconnected event.
        connectedDevice = null
        bondedDevice = null
        otaUpdating = false
        HudConnection.getInstance().disconnect()

        // Sent directly, not through mainHandler, unlike the connect results.
        methodChannelTransfer.send(HudSettings.disconnected.key, null)

    }

    /**
     * connectedDevice marks an attempt in progress. setTitle treats the attempt as failed and
     * clears everything. setSubtitle marks success and only then registers callback on
     * HudConnection. Both report device.address, not the connectAddress argument.
     */
    fun connect(device: BluetoothDevice) {
        this.connectedDevice = device
        // The anonymous ViewController receives the result of the link: setTitle for failure or
        // drop, setSubtitle for success. reset does nothing.
        HudConnection.getInstance().connect(device, object : ViewController {

            override fun setTitle(msg: String)  {
                // A link Dart closed itself was reported as disconnected already; a link that was
                // up and dropped is disconnected; one that never came up failed.
                if (connectedDevice == null && bondedDevice == null) return
                val event = if (bondedDevice != null) HudSettings.disconnected else HudSettings.connectFailure
                connectedDevice = null
                bondedDevice = null
                otaUpdating = false
                // disconnected carries a null payload, while connectFailure carries the device
                // address.
                mainHandler.post { methodChannelTransfer.send(event.key, if (event == HudSettings.disconnected) null else device.address) }
            }

            override fun setSubtitle(connectAddress: String)  {
                connectedDevice = null
                bondedDevice = device
                mainHandler.post { methodChannelTransfer.send(HudSettings.connectSuccess.key, device.address) }
                // Registration happens after the success event is posted, and only here and in
                // getTpmsInfo's failure path.
                HudConnection.getInstance().callback = callback
            }

            override fun reset()  {
            }

        })
    }

    /**
     * Same flow as connect, with the given context passed through to HudConnection.
     */
    fun connectWithContext(device: BluetoothDevice,context: Context) {
        // Calling this while a link is up leaves bondedDevice set, so isConnected and isConnecting
        // can both be true until the attempt resolves.
        this.connectedDevice = device
        HudConnection.getInstance().connectWithContext(device,context, object : ViewController {

            override fun setTitle(msg: String)  {
                // A link Dart closed itself was reported as disconnected already; a link that was
                // up and dropped is disconnected; one that never came up failed.
                if (connectedDevice == null && bondedDevice == null) return
                val event = if (bondedDevice != null) HudSettings.disconnected else HudSettings.connectFailure
                connectedDevice = null
                bondedDevice = null
                otaUpdating = false
                mainHandler.post { methodChannelTransfer.send(event.key, if (event == HudSettings.disconnected) null else device.address) }
            }

            override fun setSubtitle(connectAddress: String)  {
                connectedDevice = null
                bondedDevice = device
                mainHandler.post { methodChannelTransfer.send(HudSettings.connectSuccess.key, device.address) }
                HudConnection.getInstance().callback = callback
            }

            override fun reset()  {
            }

        })

    }




    fun isConnected(): Boolean {
        // True from a successful connect until disconnect or a later setTitle.
        return bondedDevice != null
    }
    fun isConnecting(): Boolean {
        // True from the start of connect until setSubtitle, setTitle or disconnect.
        return connectedDevice != null

    }




    fun sendData(data: ByteArray) {

        try {
            // Write failures are caught here and never reach the caller, so sendBytesData only
            // sees its own conversion errors.
            HudConnection.getInstance().dataSender.sendRaw(data)
        }
        catch (e: java.lang.Exception){
            logWarning("sendCmd exception $e")
            // The same array is handed to notifyWriteDataFailed on the main looper, so Dart
            // receives the bytes that failed.
            mainHandler.post { notifyWriteDataFailed(this, data) }
            e.printStackTrace()
        }

    }

    companion object {
        /** Tells Dart that these bytes could not be written to the HUD. */
        @JvmStatic
        fun notifyWriteDataFailed(handler: HudMethodHandler, data: ByteArray) {
            // The bytes are sent on the writeDataFailure key, and the call runs on the caller's
            // thread.
            handler.methodChannelTransfer.send(HudSettings.writeDataFailure.key, data)
        }
    }





}
