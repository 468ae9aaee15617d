/*
 * Drives the dorletro_hud_sdk channel through HostConsole the way Dart calls it, against a HUD
 * that HudHost.putInRange puts in range, and checks both the plugin's replies and the lines the
 * HUD reports receiving. start builds the console, a listener that copies every text sent back to
 * Dart into events, and the HUD. connect adds configSdk and connectDevice on top of start. until
 * polls by idling the main looper and draining the HUD into heard, and both event and hudHears
 * wait through it. A test must call start or connect before any other helper, because until reads
 * hud and call reads console.
 */
package app.hud

import android.graphics.Bitmap
import android.util.Base64
import devices.hud.HudStandIn
import imaging.BitmapPacketUtils
import io.flutter.embedding.engine.dart.DartEnd
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import vn.dorletro.live.host.HostConsole
import vn.dorletro.live.host.HudHost
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList

/** The dorletro_hud_sdk jobs, called as Dart calls them, against the HUD stand-in. */
@RunWith(RobolectricTestRunner::class)
class HudSdkPluginTest {
    /**
     * Sixteen ints, 1 through 16, given to configSdk as its argument before any connect call.
     */
    private val key = (1..16).toList()
    /**
     * A copy-on-write list, so the listener can add texts while until and event iterate over it.
     */
    private val events = CopyOnWriteArrayList<String>()
    /**
     * Grows over the whole test from hud.drain, so it holds everything drained so far, not just
     * the latest lines.
     */
    private val heard = mutableListOf<String>()
    private lateinit var console: HostConsole
    private lateinit var hud: HudStandIn

    /**
     * The listener ignores the channel name, so texts from every channel land in events.
     */
    private fun start(kind: String = "djbt", protocol: String = "2.2.2S", address: String = "00:11:22:33:44:55") {
        console = HostConsole.start(System.out)
        console.dart().setListener { _, text -> events.add(text) }
        hud = HudHost.putInRange(address, kind, protocol).hud
    }

    /**
     * Blocks until the plugin replies; tests compare the reply's text, for example "success null".
     */
    private fun call(method: String, args: Any? = null): DartEnd.Reply =
        HostConsole.await(console.dart().invokeMethod("dorletro_hud_sdk", method, args))

    /** Waits (real time, the main looper running) until [done] holds. */
    private fun until(what: String, done: () -> Boolean) {
        // Five-second deadline in real time; on timeout the check message lists events and heard
        // to show what did arrive.
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no $what; events $events; HUD heard $heard" }
            // Runs work posted to the main looper, such as replies and events for Dart, then pulls
            // in whatever the HUD received since the last drain.
            ShadowLooper.idleMainLooper()
            heard += hud.drain()
            Thread.sleep(5)
        }
    }

    /**
     * Waits for the first text starting with "invokeMethod <prefix>" and removes it, so a second
     * event with the same prefix waits for a new message; for "invokeMethod connectSuccess
     * 00:11:22:33:44:55" it returns the address alone.
     */
    private fun event(prefix: String): String {
        until(prefix) { events.any { it.startsWith("invokeMethod $prefix") } }
        val text = events.first { it.startsWith("invokeMethod $prefix") }
        events.remove(text)
        return text.substringAfter("invokeMethod $prefix").trim()
    }

    /**
     * Matches by prefix against every line heard so far, so consecutive hudHears calls do not
     * check the order in which lines were sent.
     */
    private fun hudHears(line: String) = until("HUD hearing '$line'") { heard.any { it.startsWith(line) } }

    /**
     * The protocol given here must come back unchanged in receiveHUDInfo's "protocol" field.
     */
    private fun connect(protocol: String = "2.2.2S") {
        start(protocol = protocol)
        call("configSdk", key)
        call("connectDevice", hud.address)
        assertEquals(hud.address, event("connectSuccess"))
        assertEquals(protocol, JSONObject(event("receiveHUDInfo")).getString("protocol"))
    }

    private fun png(width: Int, height: Int): ByteArray {
        val out = ByteArrayOutputStream()
        // A blank ARGB_8888 bitmap compressed as PNG; only its width and height vary between
        // calls.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    /**
     * NO_WRAP keeps the whole encoding on one line with no line breaks.
     */
    private fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)

    @After
    fun disconnect() {
        // Skipped when a test never called start, since console is lateinit.
        if (::console.isInitialized) call("disconnectDevice")
        // Gives the disconnect time to settle before the next test starts.
        Thread.sleep(300)
    }

    @Test
    fun connectsOverSerialAndReportsDisconnect() {
        connect()
        // A second connect with a null address still replies success; the refusal arrives only as
        // a connectFailure event.
        assertTrue(call("connectDevice", null).toString().startsWith("success"))
        assertEquals("wrong_params", event("connectFailure"))
        assertEquals("success null", call("disconnectDevice").toString())
        // event also removed the earlier connectFailure from events, so the check below sees only
        // failures posted after the disconnect.
        event("disconnected")
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertFalse(events.any { it.contains("connectFailure") })
    }

    @Test
    fun deviceInfoAndClockOverBle() {
        start()
        call("configSdk", key)
        // The BLE entry point, as opposed to connectDevice in connect, reaches the same
        // connectSuccess and receiveHUDInfo events.
        call("connectDeviceWithContextAndroid", hud.address)
        assertEquals(hud.address, event("connectSuccess"))
        assertEquals("VM-HUD1", JSONObject(event("receiveHUDInfo")).getString("model"))
        // All four commands go out before any wait; the hudHears calls below then wait for the HUD
        // to report each of them.
        call("sentHeart")
        call("sendTime")
        call("setTimeZone", 7)
        call("sendRouteResult", b64(png(60, 30)))
        hudHears("heartbeat FFFF")
        hudHears("time ")
        hudHears("set 13/21 13")
        hudHears("image 12")
    }

    @Test
    fun navigationReachesTheHud() {
        connect()
        val nav = JSONObject().put("direction", 3).put("imageBase64", b64(png(40, 40))).put("distance", 250)
            .put("currentRoad", "Le Loi").put("nextRoad", "Nguyen Hue").put("remainTime", 600)
            .put("remainDistance", 4200).put("currentSpeed", 42).put("isV2", false)
        // The whole navigation record travels as one JSON string; isV2 is false here.
        call("sendCustomNavigationInformationWithDirection", nav.toString())
        call("sendEndNavigationInformation", """{"currentSpeed":50}""")
        call("sendRouteResult", b64(png(60, 30)))
        call("sendText")
        call("sendPhoneWithName", """{"state":1,"number":"0901234567","name":"An"}""")
        // cancelShowImage is sent before the waits, and its "cancel image" line is checked last.
        call("cancelShowImage")
        hudHears("navigation direction=3")
        hudHears("navigation end")
        hudHears("image 12")
        hudHears("text VMText")
        hudHears("call state=1 0901234567 An")
        // The same call with only the name changed must reach the HUD again; the earlier "An" line
        // does not satisfy the prefix that ends in "B".
        call("sendPhoneWithName", """{"state":1,"number":"0901234567","name":"B"}""")
        hudHears("call state=1 0901234567 B")
        hudHears("cancel image")
    }

    @Test
    fun speedCameras() {
        connect()
        // The list form uses cameraType, cameraSpeed and cameraDistance keys, while the single
        // form below uses type, distance and speed; both come out on the HUD as type, distance,
        // speed.
        call("sendCameraInformation", """[{"cameraType":1,"cameraSpeed":60,"cameraDistance":300}]""")
        call("sendOneCameraInformation", """{"type":2,"distance":900,"speed":80}""")
        hudHears("cameras [type=1 distance=300 speed=60]")
        hudHears("camera type=2 distance=900 speed=80")
    }

    @Test
    fun displaySettingsAreKeptAndQueried() {
        connect()
        // Each setting is written, then read back through an event whose name can differ from the
        // method, such as getEngineType answered by receiveEngineType.
        call("sendLightAdjust", 7)
        call("getLightLevel")
        assertEquals("7", event("getLightLevel"))
        call("setDormantLevel", false)
        call("getDormantLevel")
        // setDormantLevel(false) reads back as "1".
        assertEquals("1", event("getDormantLevel"))
        call("setEngineType", 2)
        call("getEngineType")
        assertEquals("2", event("receiveEngineType"))
        call("sendBuzzerTirePressureAlarmSwitchState", """{"value":false}""")
        call("getBuzzerTirePressure")
        assertEquals("false", event("receiveBuzzerTirePressure"))
        // Speeding is never set in this test, yet it reads back as "true".
        call("getBuzzerSpeeding")
        assertEquals("true", event("receiveBuzzerSpeeding"))
    }

    @Test
    fun warningThresholds() {
        connect()
        call("getVoltageWarningValue")
        // The voltage and rotation thresholds are read without being set first: 11.5 and 5000.
        assertEquals("11.5", event("getVoltageWarningValue"))
        call("sendTirePressureMaximumWarningValue", 300)
        call("getTPMSMax")
        assertEquals("300", event("getTPMSMax"))
        call("getRotationRateWarningValue")
        assertEquals("5000", event("getRotationRateWarningValue"))
        // Reading thresholds must not send an OBD unbind to the HUD.
        assertFalse(heard.any { it.startsWith("obd unbound") })
    }

    @Test
    fun tyreSensorsThroughTheHud() {
        connect()
        // After unbinding topRight and swapping topLeft with bottomLeft, the list holds three
        // tyres with topLeft first at pressure 228.
        call("tpmsUnboundTirePressure", "topRight")
        call("tpmsChangedTirePosition", "topLeftBottomLeft")
        assertEquals("true", event("tpmsChangedTirePositionResult"))
        call("getTPMSInfo")
        val tyres = JSONArray(event("receiveTPMSInfo"))
        assertEquals(3, tyres.length())
        assertEquals("topLeft", tyres.getJSONObject(0).getString("position"))
        assertEquals(228, tyres.getJSONObject(0).getInt("tirePressure"))
    }

    @Test
    fun obdReadingsAndUnbind() {
        connect()
        call("openOBDActualTimeInfo")
        // batteryVoltage arrives as an integer, 12600.
        assertEquals(12600, JSONObject(event("receiveOBDInfo")).getInt("batteryVoltage"))
        call("getLastOBDTripInfo")
        assertEquals(4200, JSONObject(event("receiveOBDTripInfo")).getInt("maximumEngineSpeed"))
        call("unboundOBD")
        hudHears("obd unbound")
        // Pushes a 17-byte frame from the HUD without being asked (two bytes plus fifteen zeros);
        // the getLightLevel round trip that follows checks the plugin still answers.
        hud.send(byteArrayOf(0x0B, 1) + ByteArray(15))
        call("getLightLevel")
        event("getLightLevel")
    }

    @Test
    fun firmwareUpdateInChunks() {
        connect()
        // Bytes 0..299 sent in two chunks of 200 and 100; progress is reported as a fraction of
        // total, 1 of 2 giving 0.5 and 2 of 2 giving 1.0, and the HUD numbers chunks from 1.
        val firmware = ByteArray(300) { it.toByte() }
        call("sendOTAPacketData", mapOf("index" to 0, "total" to 2, "dataPacket" to firmware.copyOf(200)))
        assertEquals("0.5", event("onUpdateOTAProgress"))
        call("sendOTAPacketData", mapOf("index" to 1, "total" to 2, "dataPacket" to firmware.copyOfRange(200, 300)))
        assertEquals("1.0", event("onUpdateOTAProgress"))
        assertTrue(heard.containsAll(listOf("ota chunk 1/2 200 bytes ok", "ota chunk 2/2 100 bytes ok")))
        // Without total and dataPacket the reply is not an error; the failure comes as an
        // updateOTAFailure event.
        call("sendOTAPacketData", mapOf("index" to 1))
        assertEquals("wrong_params", event("updateOTAFailure"))
    }

    @Test
    fun otaFromFileLocksOtherCallsUntilCancelled() {
        connect()
        // 6144 bytes, yet the HUD reports only 4096 + 1024 = 5120 bytes in chunks, so the first
        // 1024 bytes do not go out as chunks.
        val file = File.createTempFile("hud", ".bin").apply { writeBytes(ByteArray(1024 + 4096 + 1024) { 7 }) }
        call("updateOTAWithFilePath", file.path)
        hudHears("obd upgrade chunk 1/2 4096 bytes ok")
        hudHears("obd upgrade chunk 2/2 1024 bytes ok")
        // While the file upgrade holds the link, a brightness query must not reach the HUD within
        // 300 ms; drain is called by hand because until is not running.
        call("getLightLevel")
        Thread.sleep(300)
        heard += hud.drain()
        assertFalse(heard.contains("brightness query"))
        // After cancelOTA the same query gets through.
        call("cancelOTA")
        call("getLightLevel")
        hudHears("brightness query")
    }

    @Test
    fun otaFileOfOddSizeThenPacketData() {
        connect()
        // 1124 bytes give one chunk of 100, matching the 1024 bytes held back in the test above.
        val file = File.createTempFile("hud", ".bin").apply { writeBytes(ByteArray(1024 + 100) { 7 }) }
        call("updateOTAWithFilePath", file.path)
        hudHears("obd upgrade chunk 1/1 100 bytes ok")
        // Packet-based OTA still works after a file upgrade.
        call("sendOTAPacketData", mapOf("index" to 0, "total" to 1, "dataPacket" to ByteArray(50)))
        hudHears("ota chunk 1/1 50 bytes ok")
    }

    @Test
    fun rawBytesOnAllThreeDeviceTypes() {
        connect()
        // Ints in a list are sent as bytes; the HUD reports the first byte and then all bytes in
        // hex.
        call("sendBytesData", listOf(0xC8, 1, 2))
        hudHears("custom C8 C80102")
        // Unrecognised bytes from the HUD reach Dart as onGetRawData with a "b64:" prefix.
        hud.send(byteArrayOf(0x77, 1, 2))
        assertTrue(event("onGetRawData").startsWith("b64:"))
        // A String argument is refused in the reply itself, with code invalid_arguments.
        assertEquals("invalid_arguments", call("sendBytesData", "x").error!!.code)
        call("disconnectDevice")
        // Device types 2 and 3 with kinds h50 and h1, at addresses ending 62 and 63, each
        // connected through connectDeviceNativeApi with an empty protocol.
        for ((type, kind) in listOf(2 to "h50", 3 to "h1")) {
            hud = HudHost.putInRange("00:11:22:33:44:6$type", kind, "").hud
            call("connectDeviceNativeApi", mapOf("address" to hud.address, "type" to type))
            event("dataTransferReady")
            // The byte -6 shows up as FA in the HUD's hex line.
            call("sendBytesData", byteArrayOf(1, 2, -6))
            event("writeDataSuccess")
            hudHears("bytes 0102FA")
            hud.send(byteArrayOf(10, 11))
            // Bytes from these device types reach Dart as a list, "[10, 11]", not as base64.
            assertEquals("[10, 11]", event("receiveBytesData"))
            call("disconnectDevice")
            event("disconnected")
        }
    }

    @Test
    fun imageHelpers() {
        start()
        // Scales a 40x20 PNG to 20x10 and returns raw bytes; the test checks only that the first
        // byte is 0xFF.
        val scaled = call("scaleImageWithSize", mapOf("width" to 20, "height" to 10, "imageBytes" to png(40, 20))).result as ByteArray
        assertEquals(0xFF.toByte(), scaled[0])
        // Missing height and imageBytes give a wrong_params error reply.
        assertEquals("wrong_params", call("scaleImageWithSize", mapOf("width" to 20)).error!!.code)
        val tile = b64(png(34, 34))
        // Scale 0.5, with listBase64 holding two rows of one 34x34 tile each.
        val lane = JSONObject().put("scale", 0.5).put("listBase64", JSONArray().put(JSONArray().put(tile)).put(JSONArray().put(tile)))
        assertTrue((call("genLaneImageWithListBase64", lane.toString()).result as ByteArray).isNotEmpty())
    }

    @Test
    fun protocolChoiceDecidesWhatIsSent() {
        // Under protocol 2.2.2 an image reaches the HUD as "image 08", where 2.2.2S gives "image
        // 12" in the tests above.
        connect("2.2.2")
        call("sendImage", JSONObject().put("imageBase64", b64(png(40, 20))).toString())
        hudHears("image 08")
        call("sendText")
        hudHears("text VMText")
        call("getVoltageWarningValue")
        assertEquals("11.5", event("getVoltageWarningValue"))
        call("unboundOBD")
        hudHears("obd unbound")
    }

    @Test
    fun framesCarryTheirLengthAndChecks() {
        BitmapPacketUtils.setSessionKey(ByteArray(16) { (it + 1).toByte() })
        // A two-byte payload yields a 22-byte frame.
        val frame = BitmapPacketUtils.buildPacket(byteArrayOf(0x0E, 0))
        assertEquals(22, frame.size)
        // ByteBuffer reads big-endian, so bytes 4..7 hold 14, the length of the header that comes
        // before two 4-byte checks: 14 + 4 + 4 = 22.
        assertEquals(14, ByteBuffer.wrap(frame, 4, 4).int)
        val head = frame.copyOf(14)
        // Takes MD5 of the 14-byte header followed by the given key and adds its four big-endian
        // ints, letting Int overflow wrap.
        fun check(k: ByteArray): Int {
            val d = ByteBuffer.wrap(MessageDigest.getInstance("MD5").digest(head + k))
            return d.int + d.int + d.int + d.int
        }
        // Bytes 14..17 use the session key set above; bytes 18..21 use sixteen zero bytes in its
        // place.
        assertEquals(check(ByteArray(16) { (it + 1).toByte() }), ByteBuffer.wrap(frame, 14, 4).int)
        assertEquals(check(ByteArray(16)), ByteBuffer.wrap(frame, 18, 4).int)
        // For the nine ASCII digits, the two bytes at 13 and 14 of the CRC frame are compared as
        // unsigned values.
        val crcFrame = BitmapPacketUtils.buildCrcPacket("123456789".toByteArray())
        assertEquals(0x4B, crcFrame[13].toInt() and 0xFF)
        assertEquals(0x37, crcFrame[14].toInt() and 0xFF)
    }
}
