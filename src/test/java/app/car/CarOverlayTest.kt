/*
 * Checks the native panel drawn over the car map. Common data that Dart sends through the overlay
 * API must show in the panel's views, including data sent before the surface exists. The panel
 * must also shift with the visible area the host reports. The panel is reached through the session
 * singleton, its surface renderer and its scale prefs, which exist only after "car surface".
 */
package app.car

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.DORLETROLiveAndroidAutoSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.dorletro.live.R
import vn.dorletro.live.host.HostConsole

/** The native overlay panel over the car map, drawing the common data Dart sends. */
@RunWith(RobolectricTestRunner::class)
class CarOverlayTest {
    @Test
    fun panelShowsCommonDataFromDart() {
        val console = HostConsole.start(System.out)
        console.execute("car connect")
        // Data sent before the surface waits for the panel.
        assertEquals("reply [null]", console.execute(
            "send dev.flutter.pigeon.dorletro_live_navigation_plugin.CarMapFlutterOverlayAPI.sendVMLCommonData [{\"roadName\": \"Đinh Tiên Hoàng\", \"roadAddress\": \"Hoàn Kiếm\"}]"))
        // The surface comes only after the first data, so the road name asserted next proves the
        // earlier data was kept and applied once the panel was built.
        console.execute("car surface 800 480")
        val panel = DORLETROLiveAndroidAutoSession.getInstance()!!.getSurfaceRenderer()!!.getScalePrefs()!!.overlayLayer.overlayView!!
        assertEquals("Đinh Tiên Hoàng", panel.findViewById<TextView>(R.id.aa_vm_road_name).text.toString())
        // This message carries only roadName; the test checks that the name updates, not what
        // happens to the address left out.
        console.execute("send dev.flutter.pigeon.dorletro_live_navigation_plugin.CarMapFlutterOverlayAPI.sendVMLCommonData [{\"roadName\": \"Tràng Tiền\"}]")
        assertEquals("Tràng Tiền", panel.findViewById<TextView>(R.id.aa_vm_road_name).text.toString())
        // Three sticky alerts get three icons; a lane speed list may hold a null entry.
        assertEquals("reply [null]", console.execute("send dev.flutter.pigeon.dorletro_live_navigation_plugin.CarMapFlutterOverlayAPI.sendVMLCommonData " +
            "[{\"stickyAlerts\": [{\"distance\": 100}, {\"distance\": 200}, {\"distance\": 300}], \"laneSpeedLimits\": [60, null]}]"))
        // One child view per sticky alert in the message: three distances, three children.
        assertEquals(3, panel.findViewById<ViewGroup>(R.id.aa_vm_stick_alert_container).childCount)
    }

    @Test
    fun panelFollowsVisibleAreaReportedAfterSurface() {
        val console = HostConsole.start(System.out)
        console.execute("car connect")
        console.execute("car surface 800 480")
        // The visible area starts 300 px from the left, and that left edge becomes the wrapper's
        // left margin.
        console.execute("car visible 300 0 800 480")
        val panel = DORLETROLiveAndroidAutoSession.getInstance()!!.getSurfaceRenderer()!!.getScalePrefs()!!.overlayLayer.overlayView!!
        val wrapper = panel.findViewById<ViewGroup>(R.id.aa_wrapper_overlay_container)
        assertEquals(300, (wrapper.layoutParams as FrameLayout.LayoutParams).leftMargin)
    }
}
