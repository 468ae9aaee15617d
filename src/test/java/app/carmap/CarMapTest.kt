package app.carmap

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.dorletro.live.host.HostConsole

private const val M = "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi"
// Two routes of three points (polyline6), as a Directions response.
private const val ROUTES = """{\"routes\": [{\"geometry\": \"ghnbg@ony{hEw|AnhC_|B~{B\"}, {\"geometry\": \"ghnbg@ony{hEw|AnhC_|B~{B\"}]}"""

/** The map on the car surface, as Dart, the host and the Mapbox stand-in see it. */
@RunWith(RobolectricTestRunner::class)
class CarMapTest {
    private val console = HostConsole.start(System.out)
    private val seen = mutableListOf<String>().also { list -> console.dart().setListener { ch, text -> list.add("$ch $text") } }

    private fun run(line: String): String = console.execute(line)

    @Test
    fun surfaceRoutesSymbolsAndCameraAcrossSurfaces() {
        run("car connect")
        run("car surface 800 480")
        assertTrue(seen.any { it.contains("carMapReadyStatusChanged message [true]") })
        assertTrue(seen.any { it.contains("carViewPortChanged message [CarViewPort_Args(width=800.0, height=480.0, paddingLeft=0.0, paddingTop=0.0, paddingRight=0.0") })

        // Style JSON from Dart becomes a style layer.
        run("send $M.addStyleLayer [\"{\\\"id\\\":\\\"p\\\",\\\"type\\\":\\\"circle\\\",\\\"source\\\":\\\"s\\\"}\", null, null, null]")
        assertEquals("{\"id\":\"p\",\"source\":\"s\",\"type\":\"circle\"}", run("car map layer p"))
        run("send $M.removeLayer [\"p\"]")

        // Routes from a Directions JSON: the selected one with casing, dashes and traffic, the other as an alternative.
        assertEquals("reply [true]", run("send $M.showRoutes [\"$ROUTES\", 0]"))
        val layers = run("car map").lines().first { it.startsWith("layers") }
        for (kind in listOf("primary_route_casing", "primary_route_layer", "primary_route_dash", "traffic_route_layer", "alternative_route_layer")) {
            assertTrue("$kind in $layers", layers.contains("aa_$kind"))
        }
        assertEquals("reply [true]", run("send $M.clearRoutes"))
        assertTrue(run("car map").lines().first { it.startsWith("layers") }
            .endsWith("[vml_aa_MapRoutesManager_layerId:background, MapNavigationTooltipsManager_layerId:background]"))
        // A new style drops the route placeholder; it comes back, so routes still show.
        run("send $M.setStyleString [\"https://resources.example/night.json\"]")
        run("idle")
        assertEquals("reply [true]", run("send $M.showRoutes [\"$ROUTES\", 0]"))

        // A symbol's id ("owner#id") still finds it after the host gives a new surface.
        val id = run("""call dorletro_car_method_channel ADD_SYMBOL {"iconImage":"a","geometry":{"latitude":21.03,"longitude":105.85}}""")
        assertTrue(id, id.matches(Regex("success \\d+#0")))
        run("car scroll 100 0")
        val camera = run("car map").lines().first()
        run("car surface 800 480")
        assertEquals("camera kept across surfaces", camera, run("car map").lines().first())
        assertEquals("success true", run("""call dorletro_car_method_channel UPDATE_SYMBOL ["${id.removePrefix("success ")}", {"iconImage":"b","geometry":{"latitude":21.03,"longitude":105.85}}]"""))
        assertTrue(run("car map").contains("annotations [point 0 b @21.03,105.85]"))
    }
}
