/*
 * Runs the dorletro_tpms channel through the console with simulated tyre sensors. Setup turns
 * Bluetooth on, initializes, idles and subscribes to the data and nearby streams, collecting each
 * "event {json}" message with its channel. Sensors are registered with pressure and temperature
 * limits, and "tpms <address> <code> <pressure> <temp>" commands make a sensor advertise.
 * Registered sensors report on tpmsDataStream, while an LE scan reports on tpmsNearbyStream.
 * Readings are checked through their text fields and four boolean status flags.
 */
package tpms

import com.fensanex.tpms.tpmssdk.TpmsClient
import listener.TireListener
import model.TireReading
import model.TireStatus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.dorletro.live.host.BleAir
import vn.dorletro.live.host.HostConsole

/** The TPMS jobs through the dorletro_tpms channel, with tyre sensor stand-ins in range. */
@RunWith(RobolectricTestRunner::class)
class TpmsPluginTest {
    private lateinit var console: HostConsole
    private val events = mutableListOf<Pair<String, JSONObject>>()

    @Before
    fun start() {
        console = HostConsole.start(System.out)
        // Only messages beginning with "event {" are parsed; every other console message is
        // ignored.
        console.dart().setListener { ch, text -> if (text.startsWith("event {")) events += ch to JSONObject(text.removePrefix("event ")) }
        run("bluetooth on", "call dorletro_tpms initialize", "idle", "listen tpmsDataStream", "listen tpmsNearbyStream")
    }

    /**
     * Runs each console line in order and returns their replies.
     */
    private fun run(vararg lines: String) = lines.map { console.execute(it) }

    private fun register(code: String) = run("call dorletro_tpms registerTPMSDevices " +
            JSONObject.quote("[{\"code\":\"$code\",\"pressureMax\":300,\"pressureMin\":180,\"tempMax\":70}]"))

    private fun on(channel: String) = events.filter { it.first == channel }.map { it.second }

    @Test
    fun configuredSensorsReportStatusWithWarnings() {
        run("grant BLUETOOTH_SCAN")
        register("1A2B3")
        // 0beef is not registered, so only the 1a2b3 reading reaches the data stream.
        run("tpms AA:BB:CC:DD:EE:01 1a2b3 250 30", "tpms AA:BB:CC:DD:EE:02 0beef 100 20", "idle 100")
        val first = on("tpmsDataStream").single()
        assertEquals("250.0", first.getString("pressure"))
        // Pressure comes back as a decimal string and temperature as an integer string.
        assertEquals("30", first.getString("temperature"))
        assertEquals("1a2b3", first.getString("code"))
        assertEquals("AA:BB:CC:DD:EE:01", first.getString("bluetoothAddress"))
        assertEquals(listOf(true, false, false, false), flags(first))
        // over temperature; a drop of 30 kPa or more out of range (leak), kept while out of range,
        // cleared back in range; a drop of 30 kPa or more within range (leak)
        run("tpms AA:BB:CC:DD:EE:01 1a2b3 250 75", "tpms AA:BB:CC:DD:EE:01 1a2b3 170 30",
            "tpms AA:BB:CC:DD:EE:01 1a2b3 310 30", "tpms AA:BB:CC:DD:EE:01 1a2b3 290 30",
            "tpms AA:BB:CC:DD:EE:01 1a2b3 250 30", "idle 100")
        // 75 > 70 sets the temperature warning. 170 < 180, an 80 drop, sets the pressure warning
        // and the leak flag. 310 > 300 keeps both while out of range, and 290 back in range clears
        // them. 290 to 250, a 40 drop, sets the leak flag alone.
        assertEquals(listOf(listOf(true, false, true, false), listOf(true, true, false, true),
            listOf(true, true, false, true), listOf(true, false, false, false), listOf(true, false, false, true)),
            on("tpmsDataStream").drop(1).map(::flags))
        // Without startLeScan, nothing reaches the nearby stream.
        assertTrue(on("tpmsNearbyStream").isEmpty())
    }

    @Test
    fun initializingAgainKeepsTheSensorsAndReportsEachReadingOnce() {
        run("grant BLUETOOTH_SCAN")
        register("1a2b3")
        // A second initialize keeps the registration and does not duplicate events: one reading
        // gives one event.
        run("call dorletro_tpms initialize", "idle", "tpms AA:BB:CC:DD:EE:01 1a2b3 250 30", "idle 100")
        assertEquals(1, on("tpmsDataStream").size)
    }

    /**
     * The flag order is battery ok, pressure warning, temperature warning, leak.
     */
    private fun flags(s: JSONObject) = listOf("isBatteryOk", "isPressureWarning", "isTempWarning", "isXieYa").map(s::getBoolean)

    @Test
    fun leScanReportsNearbySensorsUntilStopped() {
        val scanStates = mutableListOf<Boolean>()
        // This listener records connection changes, so the scan start is seen as connected = true.
        TpmsClient.instance.listeners.add(object : TireListener() {
            override fun onReading(reading: TireReading) {}
            override fun onStatus(status: TireStatus) {}
            override fun onConnectionChanged(connected: Boolean, client: TpmsClient) { scanStates += connected }
        })
        // A "-" temperature is used, and this sensor reports its battery as not ok.
        run("grant BLUETOOTH_SCAN", "call dorletro_tpms startLeScan", "tpms AA:BB:CC:DD:EE:02 0beef 220 -", "idle 100")
        assertEquals(listOf(true), scanStates)
        val reading = on("tpmsNearbyStream").single()
        assertEquals("0beef", reading.getString("code"))
        assertEquals(false, reading.getBoolean("isBatteryOk"))
        assertEquals("220.0", reading.getString("pressure"))
        run("idle 1000")
        // After another second the nearby sensor is reported again.
        assertEquals(2, on("tpmsNearbyStream").size)
        run("call dorletro_tpms stopWork", "idle 3000")
        // After stopWork, 3 seconds pass with no further nearby reports.
        assertEquals(2, on("tpmsNearbyStream").size)
        assertEquals("notImplemented", console.execute("call dorletro_tpms scan"))
    }

    @Test
    fun otherFramesAndScansWithoutPermissionAreIgnored() {
        register("1a2b3")
        // no BLUETOOTH_SCAN: no scan runs
        assertEquals("sensor AA:BB:CC:DD:EE:01 in range, heard by 0 scan(s)", console.execute("tpms AA:BB:CC:DD:EE:01 1a2b3 250 30"))
        // The sensor is switched off first, so only the hand-built frames below can reach the
        // scan.
        run("tpms AA:BB:CC:DD:EE:01 off", "grant BLUETOOTH_SCAN", "call dorletro_tpms startLeScan")
        val frame = devices.tpms.TyreSensor("AA:BB:CC:DD:EE:03", "1a2b3", 250.0, 30).frame()
        val other = frame.copyOf().also { it[9] = 0x11 } // another proximity UUID
        // Overwrites four bytes starting at index 2 to change the vendor part of the frame.
        val vendor = frame.copyOf().also { byteArrayOf(0x2d, 0x24, 0xbf.toByte(), 0x16).copyInto(it, 2) }
        // Returns 1: the running scan receives the frame, yet the test expects it to produce no
        // event.
        assertEquals(1, BleAir.advertise("AA:BB:CC:DD:EE:03", other, -50))
        BleAir.advertise("AA:BB:CC:DD:EE:03", vendor, -50)
        run("idle 100")
        // Neither altered frame yields any event on either stream.
        assertTrue(events.isEmpty())
    }
}
