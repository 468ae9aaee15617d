/*
 * Drives the overlay-related methods of vml_main_channel: the speed overlay and its report panel,
 * layout modes, sticky alerts, the navigation feed with its image cache, the TPMS floating widget,
 * home widgets and a status content provider. Setup starts the Bluetooth service, idles and grants
 * overlay permission, then records every message sent to Dart with "invokeMethod " stripped.
 * Checks compare the console's "windows" and "widget show" text, which joins the visible texts
 * with " | ", or look up views in the last attached window.
 */
package vn.dorletro.live

import android.view.View
import android.view.WindowManagerGlobal
import android.widget.ImageView
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.dorletro.live.host.HostConsole

/** The floating overlay, the TPMS floating widget and the home widgets, driven through vml_main_channel. */
@RunWith(RobolectricTestRunner::class)
class FloatingOverlayTest {
    private lateinit var console: HostConsole
    private val events = mutableListOf<String>()
    /**
     * A base64 image string, sent in the image and icon fields.
     */
    private val image = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg=="

    @Before
    fun start() {
        console = HostConsole.start(System.out)
        console.dart().setListener { _, text -> events.add(text.removePrefix("invokeMethod ")) }
        call("startVMBluetoothService")
        console.execute("idle")
        console.execute("overlay-permission on")
    }

    private fun call(method: String, args: Any? = null) =
        HostConsole.await(console.dart().invokeMethod("vml_main_channel", method, args))

    /**
     * The last attached window view is the most recently added overlay.
     */
    private fun overlay(): View = WindowManagerGlobal.getInstance().windowViews.last()

    @Test
    fun speedOverlayShowsStateAndReportsTouches() {
        call("showFloatingView")
        call("updateCurrentSpeed", 72)
        call("updateSpeedLimit", 60)
        call("updateUpcommingAlerts", listOf("""{"image":"$image","distance":1500,"speedLimit":null}"""))
        // The 1500 distance shows as "1.5 km", and the null speed limit and missing fields show as
        // "--".
        assertEquals("window 0 at 0,0: 72 | km/h | 60 | 1.5 km | -- | --", console.execute("windows"))
        console.execute("touch 0 tap")
        console.execute("touch 0 drag 30 40")
        // A tap sends touchToWidget with no argument; a drag reports the new position together
        // with the floating code.
        assertEquals(listOf("touchToWidget null", """onFloatingWindowLastPositionUpdate {"x":30,"y":40,"floatingCode":"vml_main_widget"}"""), events)
        call("setPositionFloatingWidget", """{"x":10,"y":20,"floatingCode":"vml_main_widget"}""")
        assertTrue(console.execute("windows").startsWith("window 0 at 10,20"))
        call("hideFloatingView")
        assertEquals("no overlay window", console.execute("windows"))
    }

    @Test
    fun reportPanelSendsTheChosenReportOrTimesOut() {
        call("showFloatingView")
        call("updateReports", listOf("r60", "r80").map { """{"id":"$it","icon":"$image"}""" })
        console.execute("touch 0 click sq_speed_limit_widget")
        // Clicking the speed-limit widget opens a "speed limit report" panel with Cancel and Send
        // buttons.
        assertTrue(console.execute("windows").endsWith("Báo cáo giới hạn tốc độ | Hủy | Gửi"))
        console.execute("touch 0 click btn_send_report")
        console.execute("touch 0 click sq_speed_limit_widget")
        // The first send and the countdown submission both carry r60, the first report in the
        // list.
        console.execute("idle 10100") // the countdown submits the selected report
        assertEquals(listOf("sendReport r60", "sendReport r60"), events)
    }

    @Test
    fun modeSwitchPicksTheLayout() {
        call("showFloatingView")
        // Each mode maps to a view id that only that mode's layout contains.
        mapOf("square" to R.id.sq_bg, "horizontal" to R.id.h_bg, "vertical" to R.id.v_bg, "compact" to R.id.vml_logo, "ultra" to R.id.u_root_frame)
            .forEach { (mode, id) ->
                call("changeFloatingViewMode", mode)
                assertNotNull(mode, overlay().findViewById(id))
            }
    }

    @Test
    fun stickyAlertsSkipImagesThatDoNotDecode() {
        // With invalid image data disallowed, "AAAA" produces no bitmap.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false) // as on a device: no image, no bitmap
        call("showFloatingView")
        mapOf("horizontal" to R.id.h_sticky_alerts_layout, "vertical" to R.id.v_sticky_alerts_layout).forEach { (mode, id) ->
            call("changeFloatingViewMode", mode)
            call("updateStickyAlerts", listOf(image, "AAAA").map { """{"image":"$it","distance":100}""" })
            // Of the two alerts, only the decodable image adds a child in either layout.
            assertEquals(mode, 1, overlay().findViewById<LinearLayout>(id).childCount)
        }
    }

    @Test
    fun navigationFeedAndImageCache() {
        call("showFloatingView")
        call("changeFloatingViewMode", "ultra")
        call("updateNavigatingMode", true)
        call("updateManeuver", """{"iconId":"turn_left","distance":1200}""")
        call("updateManeuver", """{"iconId":"turn_left","distance":1100}""")
        // Two updates for the same icon inside 5 s ask for the image once.
        assertEquals(1, events.count { it == "requestImageResync turn_left" }) // asked once per 5 s
        call("cacheImage", """{"id":"turn_left","base64":"$image"}""")
        // Caching the requested id fills the maneuver image view.
        assertNotNull(overlay().findViewById<ImageView>(R.id.u_maneuver_image_view).drawable)
        call("updateLaneInfo", """{"laneItems":[{"imageId":"l1","enabled":true}],"distance":450}""")
        call("updateUltraProgress", """{"percent":0.25,"stepProgress":[{"percent":0.5,"colorHexCode":"#FF0000"}]}""")
        call("updatePOIOnRoute", listOf("""{"percent":0.6,"imageId":"poi1"}"""))
        call("updateProgressThumb", """{"percent":0.25,"iconId":"car"}""")
        // A distance of 1100 shows as "1.1 | km", the lane distance as "450 m", and the unknown
        // speed as "--".
        assertTrue(console.execute("windows"), console.execute("windows").contains("1.1 | km | -- | km/h | -- | 450 m"))
        // Each imageId or iconId missing from the cache asks Dart to resync that image.
        assertTrue(events.containsAll(listOf("requestImageResync l1", "requestImageResync poi1", "requestImageResync car")))
    }

    @Test
    fun tpmsFloatingWidget() {
        call("showTpmsFloating")
        // The four entries are one per tyre; the empty third entry shows as "--".
        call("updateTpmsInfo", listOf(
            """{"pressure":230.0,"temperature":31.0,"isBatteryLow":false,"errorTemperature":false,"errorTirePressure":false}""",
            """{"pressure":180.0,"temperature":33.0,"isBatteryLow":true,"errorTemperature":false,"errorTirePressure":true}""",
            "", """{"pressure":240.0,"temperature":30.0,"isBatteryLow":false,"errorTemperature":false,"errorTirePressure":false}"""))
        call("changeTpmsFloatingMode", 0)
        // Pressures are divided by 100 for the bar display (230 becomes 2.3, 180 becomes 1.8), and
        // mode 0 also shows the unit and temperature.
        assertEquals("window 0 at 0,0: 2.3 | bar | 31°C | 1.8 | bar | 33°C | -- | bar | -- | 2.4 | bar | 30°C", console.execute("windows"))
        call("showTpmsTemperature", false)
        call("changeTpmsFloatingMode", 1)
        // With temperature hidden, mode 1 lists only the four pressures.
        assertEquals("window 0 at 0,0: 2.3 | 1.8 | -- | 2.4", console.execute("windows"))
        console.execute("touch 0 tap")
        assertTrue(events.contains("openTpmsScreen null"))
        call("hideTpmsFloating")
        assertEquals("no overlay window", console.execute("windows"))
    }

    @Test
    fun homeWidgetsFollowTheUpdatesAndTheirSize() {
        // Widgets get ids 1 and 2 in the order they are added.
        console.execute("widget add VMAlertWidgetProvider")
        console.execute("widget add VMTPMSWidgetProvider")
        call("updateCurrentSpeed", 72)
        call("updateSpeedLimit", 60)
        call("usingSystemGPSSpeed", false)
        call("authStatusChange", "auth")
        call("updateTpmsInfo", List(4) { """{"pressure":230.0,"temperature":31.0,"isBatteryLow":false,"errorTemperature":false,"errorTirePressure":false}""" })
        // A width of 300 selects the large layout, whose root is a vertical LinearLayout.
        console.execute("widget resize 1 300") // wide: the large layout
        // Widget output is read only after a wait of over a second.
        console.execute("wait 1100")
        val shown = console.execute("widget show").lines()
        assertEquals("widget 1 VMAlertWidgetProvider: 72 | km/h | 60 | -- | -- | -- | --", shown[0])
        assertTrue(shown[1], shown[1].startsWith("widget 2 VMTPMSWidgetProvider: 2.3 | bar | 31°C"))
        assertEquals(LinearLayout.VERTICAL, (widgetView(1) as LinearLayout).orientation)
        call("authStatusChange", "unAuth")
        // After unAuth, the TPMS widget shows a login prompt in place of its data.
        assertEquals("widget 2 VMTPMSWidgetProvider: Đăng nhập!", console.execute("widget show").lines()[1])
    }

    @Test
    fun runningStatusProviderAnswersStatusAndOverlay() {
        // The provider answers for any path; its overlay value follows the overlay permission.
        assertEquals("status=1 overlay=1", console.execute("query content://vn.dorletro.live.provider/status"))
        console.execute("overlay-permission off")
        assertEquals("status=1 overlay=0", console.execute("query content://vn.dorletro.live.provider/anything"))
    }

    /**
     * Gets the view that the shadow AppWidgetManager inflated for the widget id.
     */
    private fun widgetView(id: Int): View =
        org.robolectric.Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())).getViewFor(id)
}
