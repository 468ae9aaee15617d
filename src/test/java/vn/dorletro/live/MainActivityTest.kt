/*
 * Tests the system-facing methods of vml_main_channel that MainActivity handles: service start and
 * notifications, the overlay permission round trip, deep links and broadcasts sent to Dart, device
 * and system queries, window and app control, and replies to missing arguments or unknown codes.
 * Every message sent to Dart is recorded as raw text, including its "invokeMethod " prefix.
 */
package vn.dorletro.live

import android.content.Intent
import android.os.PowerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import vn.dorletro.live.host.HostConsole

/** The system jobs of vml_main_channel, through MainActivity as the start creates it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var console: HostConsole
    private val events = mutableListOf<String>()

    @Before
    fun start() {
        console = HostConsole.start(System.out)
        console.dart().setListener { _, text -> events.add(text) }
    }

    private fun call(method: String, args: Any? = null) =
        HostConsole.await(console.dart().invokeMethod("vml_main_channel", method, args))

    @Test
    fun serviceStartsAndPostsNotifications() {
        // A null error means the call succeeded; the idle that follows lets the service start.
        assertNull(call("startVMBluetoothService").error)
        console.execute("idle")
        // The console's activity is the MainActivity that received the channel call, and its
        // service must be running.
        assertTrue((console.activity() as MainActivity).bluetoothService!!.isRunning())
        // The permission is granted first so that the notification can be posted.
        console.execute("grant POST_NOTIFICATIONS")
        call("pushLocalNotification", """{"title":"Hi","content":"There","notifyID":7,"openWhenPress":true}""")
        // notifyID becomes the notification id, which cancelNotification then uses.
        assertEquals("notification 7: Hi | There", console.execute("notifications"))
        call("cancelNotification", 7)
        assertEquals("no notification", console.execute("notifications"))
    }

    @Test
    fun overlayPermissionIsReportedAfterTheSettingsScreen() {
        assertEquals(false, call("checkStatusPermission", "draw_over_other_app").result)
        call("requestPermission", "draw_over_other_app")
        console.execute("activity-result 0") // the settings screen always answers CANCELED: the permission decides
        call("requestPermission", "draw_over_other_app")
        console.execute("overlay-permission on")
        console.execute("activity-result 0")
        // Each request returns one resultPermissionRequest, and its result reflects the permission
        // when the settings screen returns: false, then true.
        assertEquals(listOf(false, true).map { """invokeMethod resultPermissionRequest {"permissionCode":"draw_over_other_app","result":$it}""" }, events)
        assertEquals(true, call("checkStatusPermission", "draw_over_other_app").result)
    }

    @Test
    fun deepLinksAndBroadcastsReachDart() {
        // A view intent becomes receiveDeeplinkData, and a tpmsScreen extra becomes
        // openTpmsScreen.
        console.execute("intent view dorletrolive://route/1")
        console.execute("intent extra tpmsScreen 1")
        // The broadcast's uri field becomes receiveBroadcast, and the start_mimi local broadcast
        // becomes openMimi.
        console.execute("""broadcast dorletro_live.broadcast {"uri":"dorletrolive://share/2"}""")
        console.execute("localbroadcast dorletro_live.start_mimi")
        // A launch with a view intent becomes receiveDeeplinkWhenInitial, and that URI is what
        // firstIntentDeeplinkData later returns.
        console.execute("launch view dorletrolive://route/3")
        assertEquals(
            listOf("receiveDeeplinkData dorletrolive://route/1", "openTpmsScreen null", "receiveBroadcast dorletrolive://share/2",
                "openMimi null", "receiveDeeplinkWhenInitial dorletrolive://route/3"),
            events.map { it.removePrefix("invokeMethod ") })
        assertEquals("dorletrolive://route/3", call("firstIntentDeeplinkData").result)
    }

    @Test
    fun deviceAndSystemInfo() {
        // These are the values the test environment reports by default: screen on, no thermal
        // state, no power saving.
        assertEquals("on", call("getScreenState").result)
        assertEquals("none", call("getThermalState").result)
        assertEquals(false, call("getLowPowerMode").result)
        // Only the keys are checked, because the values depend on the host.
        assertEquals(setOf("app_cpu_pct", "system_cpu_pct"), (call("getCpuUsage").result as Map<*, *>).keys)
        assertEquals(setOf("total_ram_bytes", "total_storage_bytes"), (call("getHardwareInfo").result as Map<*, *>).keys)
        assertTrue((call("getFreeDiskSpace", "/").result as Number).toLong() > 0)
        // The version name is looked up for the package passed as the argument.
        assertEquals("1.0.0", call("getAndroidPackageNameVersion", "vn.dorletro.live").result)
        assertEquals(false, call("isMusicPlaying").result)
        assertNull(call("getCarrierName").error)

        val app = RuntimeEnvironment.getApplication()
        // The shadow's power-save flag is set before the broadcast so the receiver reads true; the
        // idle delivers both broadcasts.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        app.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        console.execute("idle")
        assertTrue(events.containsAll(listOf("invokeMethod onLowPowerModeChanged true", "invokeMethod onScreenStateChanged off")))
    }

    @Test
    fun appAndWindowControl() {
        assertEquals(true, call("hideKeyboard").result)
        call("showToast", "Xin chào")
        assertEquals("Xin chào", ShadowToast.getTextOfLatestToast())
        assertNull(call("setNavigationPipAutoEnter", true).error)
        // Entering picture-in-picture is reported to Dart as onNavigationPipModeChanged true.
        console.execute("pip true")
        assertTrue(events.contains("invokeMethod onNavigationPipModeChanged true"))
        call("finish")
        assertTrue(console.activity().isFinishing)
        // killProgress with force set still answers without an error after finish.
        assertNull(call("killProgress", mapOf("force" to true)).error)
    }

    @Test
    fun missingArgumentsAndUnknownCodesAreAnswered() {
        // A missing argument is answered with the error code "fail".
        assertEquals("fail", call("getFreeDiskSpace").error.code)
        assertEquals("fail", call("changeFloatingViewMode").error.code)
        // A notification without a title is accepted without an error.
        assertNull(call("pushLocalNotification", """{"content":"no title"}""").error)
        // An unknown permission code reads as not granted, and requesting it raises no error.
        assertEquals(false, call("checkStatusPermission", "camera").result)
        assertNull(call("requestPermission", "camera").error)
        // An unknown method name gets notImplemented.
        assertTrue(call("noSuchMethod").notImplemented)
    }
}
