/*
 * Runs the car app's jobs end to end through one console. Dart's side is played by sending
 * generated-API messages or method-channel calls. The Android Auto host's side is played by "car"
 * commands that connect, press buttons, select routes and read back the current template or alert
 * as text. Every message the app sends towards Dart lands in a list that the tests search by
 * substring.
 */
package app.auto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.dorletro.live.host.HostConsole

private const val G = "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi"
private const val TRIP = """{"#":143,"f":["Trip","d",{"#":147,"f":[21.0,105.8]},"A",{"#":147,"f":[21.03,105.85]},"Hồ Gươm",
  [{"#":144,"f":["r1",600,5000,"Nhanh","{}"]},{"#":144,"f":["r2",900,6000,"Ngắn","{}"]}]]}"""

/** The car app's jobs as Dart and the Android Auto host (the console's car host) drive them. */
@RunWith(RobolectricTestRunner::class)
class CarJobsTest {
    private val console = HostConsole.start(System.out)
    /**
     * The listener is set in the initializer, so it is in place before any test command runs.
     * JUnit builds a new instance for each test method, so each test gets its own console and
     * list.
     */
    private val seen = mutableListOf<String>().also { list -> console.dart().setListener { ch, text -> list.add("$ch $text") } }

    /**
     * TRIP is a raw string spanning two lines, and the console takes one command per line, so
     * newlines are turned into spaces before execution.
     */
    private fun run(line: String): String = console.execute(line.replace("\n", " "))
    private fun saw(text: String) = seen.any { it.contains(text) }

    @Test
    fun sessionButtonsTemplatesAndAlerts() {
        run("car connect geo:0,0?q=Ho%20Guom")
        assertTrue(saw("carAppOpenedWithUrl vietmaplive://search?text=Ho%20Guom") && saw("connectedStatusChanged true"))

        run("""send $G.addBarButton ["search", {"#":141,"f":[null,"Tìm",false]}]""")
        run("""send $G.setMapBarLeadingButtons [["search"]]""")
        // Only the search button was set, yet the map strip already shows PAN, so PAN comes from
        // the session itself rather than from Dart.
        assertEquals("NavigationTemplate actions=[Tìm] mapActions=[PAN]", run("car template"))
        run("car press Tìm")
        assertTrue(saw("buttonPressed search"))
        // A map button without an image gets an icon all the same: map strips take no titles.
        run("""send $G.addMapButton ["m", {"#":142,"f":[null,false]}]""")
        run("""send $G.setMapButtons [["m"]]""")
        assertEquals("NavigationTemplate actions=[Tìm] mapActions=[icon, PAN]", run("car template"))

        // A template rebuilt under the same id replaces the cached one.
        for (title in listOf("Cũ", "Mới")) {
            run("""send $G.addListTemplate [{"#":138,"f":["l","$title",[{"#":139,"f":["p1","Hồ","",null,false,"{\"a\":1}"]}],[],[]]}]""")
        }
        // Pushed twice under the same id; the check below needs only that the top template carries
        // the second title, "Mới".
        run("""send $G.pushListTemplate ["l"]""")
        run("""send $G.pushListTemplate ["l"]""")
        assertTrue(run("car template").startsWith("ListTemplate title=Mới"))
        // Items are pressed by their title; the selection reaches Dart with the template id, the
        // item id and the item's JSON payload.
        run("car press Hồ")
        assertTrue(saw("listItemSelected [l, p1, {\"a\":1}]"))
        // popToRootTemplate pops every template, not only the top one.
        assertEquals("reply [true]", run("send $G.popToRootTemplate"))
        assertTrue(run("car template").startsWith("NavigationTemplate"))

        run("""send $G.showAlert [{"#":131,"f":[7,"Kẹt xe","2 km",5000,null,false,"Đóng"]}]""")
        assertEquals("#7 Kẹt xe / 2 km 5000 ms buttons=[Đóng]", run("car alerts"))
        // Alert buttons are pressed by their title; the dismissal callback carries the alert's id,
        // 7, from the first field of showAlert.
        run("car alert Đóng")
        assertTrue(saw("alertDismissedViaButton message [7]"))
        assertEquals("no alert", run("car alerts"))
        // Without a car session a SHOW_ALERT call is answered at once.
        run("car disconnect")
        // This goes through the plain method channel rather than the generated API, and with no
        // session the reply is success with a null value.
        assertEquals("success null", run("""call dorletro_car_method_channel SHOW_ALERT {"title":"T","durationMs":4000}"""))
    }

    @Test
    fun tripPreviewStartManeuverAndHostStop() {
        run("car connect")
        run("send $G.setTrip [$TRIP]")
        run("send $G.previewTrip [$TRIP]")
        assertTrue(run("car template").contains("RoutePreviewNavigationTemplate title=Hồ Gươm"))
        // Index 1 is the second route in TRIP, so the selection callback names r2.
        run("car select 1")
        assertTrue(saw("tripRouteIndexSelected r2"))
        run("car press Bắt đầu đi")
        assertTrue(saw("startTripRequest r2"))

        run("send $G.startTrip [$TRIP]")
        run("""send $G.addCarImage ["left","b64:iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR4nGP4z8DwHxkzkC4AADxAH+HggXe0AAAAAElFTkSuQmCC",false,false]""")
        val before = System.currentTimeMillis()
        assertEquals("reply [true]", run("""send $G.setCarManeuver [{"#":140,"f":["m","left",250,"Rẽ trái",600,5000,null,"left","turn",null,"Hồ Gươm",null,null,null]}]"""))
        val trip = console.car().trips.last()
        // The host gets the arrival time as now + remaining duration, not the duration as a date.
        val arrival = trip.destinationTravelEstimates[0].arrivalTimeAtDestination!!.timeSinceEpochMillis
        // With 600 among the maneuver fields, an arrival between 599 000 and 601 000 ms after
        // `before` shows that 600 reaches the host as seconds. The one-second slack on each side
        // allows for the time the call takes.
        assertTrue(arrival - before in 599_000L..601_000L)
        assertTrue(run("car template").contains("routing=Rẽ trái in 250"))

        run("car stop")
        // "car stop" plays the host ending navigation, which reaches Dart as an end-trip request
        // with no argument.
        assertTrue(saw("endTripRequest null"))
    }
}
