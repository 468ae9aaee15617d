/*
 * Embeds the map view Dart creates by its view type and checks its per-view extension channels.
 * Every channel is the API prefix, the method name and the channelSuffix given at creation (7).
 * Replies and messages towards Dart are recorded with the prefix stripped. The tests cover
 * disposal, puck tracking and when it ends, throttled camera state, map settings and the
 * navigation plugin's version call.
 */
package app.dorletro.view

import android.os.SystemClock
import android.view.MotionEvent
import com.mapbox.maps.MapView
import io.flutter.plugin.platform.PlatformView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import unnamed.CameraAnimationOption
import unnamed.CameraOptions2
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.NavigationApplication
import vn.dorletro.live.host.HostConsole
import java.util.concurrent.TimeUnit

/** The map view Dart embeds ("plugins.flutter.io/dorletro_live_maps") and its extension channels. */
@RunWith(RobolectricTestRunner::class)
class LiveMapViewTest {
    private val api = "dev.flutter.pigeon.dorletro_live_maps_sdk_extension.DORLETROLiveMapPlatformController_"
    private lateinit var console: HostConsole
    private val toDart = mutableListOf<String>()
    private lateinit var view: PlatformView
    private val map get() = (view.view as MapView).mapboxMap

    @Before
    fun embed() {
        console = HostConsole.start(System.out)
        // Stripping the common prefix leaves entries such as "MapAPI_Handler.styleLoaded7 message
        // [null]", which the asserts match whole.
        console.dart().setListener { channel, text -> toDart.add("${channel.removePrefix(api)} $text") }
        // The creation params give channelSuffix 7, which send() and every expected message name
        // end with.
        view = NavigationApplication.getInstance().engineHolder.engine.platformViewsController.createView(
            RuntimeEnvironment.getApplication(), "plugins.flutter.io/dorletro_live_maps",
            mapOf("accessToken" to "pk.test", "styleUri" to "mapbox://styles/mapbox/streets-v12", "channelSuffix" to 7,
                "mapboxPluginVersion" to "2.18.0", "eventTypes" to listOf<Int>())
        )
        // Ten milliseconds of main-looper time let the style load and its styleLoaded message go
        // out before any test starts.
        idle(10)
    }

    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /**
     * Varargs become the message's argument list. The reply is the decoded list, or null when no
     * handler answers.
     */
    private fun send(method: String, vararg args: Any?): Any? =
        HostConsole.await(console.dart().send(api + method + "7", args.toList()))

    @Test
    fun createsTheViewAndReleasesItOnDispose() {
        assertTrue(toDart.contains("MapAPI_Handler.styleLoaded7 message [null]"))
        assertEquals(listOf("mapbox-location-indicator-layer"), send("LocationAPI.getPuckLayerId"))
        view.dispose()
        // After dispose the puck call gets no list back, so the channel handlers are gone along
        // with the view.
        assertNull(send("LocationAPI.getPuckLayerId"))
        assertNull(view.view)
    }

    @Test
    fun tracksThePuckAndMovesTheCamera() {
        assertEquals(listOf(null), send("CameraAPI.setCameraTrackingMode", 1))
        send("LocationAPI.updateLocation", 21.0285, 105.8542, 90.0)
        // Three seconds of looper time let the tracking camera reach the puck, whose longitude and
        // bearing are checked next.
        idle(3000)
        assertEquals(105.8542, map.cameraState.center.longitude(), 1e-9)
        assertEquals(90.0, map.cameraState.bearing, 1e-9)
        assertTrue(toDart.contains("LocationAPI_Handler.puckPositionUpdated7 message [21.0285, 105.8542, 90.0]"))
        // Zoom and pitch change under the tracking owner: tracking goes on.
        send("CameraAPI.updateCameraWhileTracking", CameraOptions2(zoom = 16.0, pitch = 30.0), CameraAnimationOption(0))
        assertEquals(16.0, map.cameraState.zoom, 1e-9)
        assertEquals(30.0, map.cameraState.pitch, 1e-9)
        // Still exactly one tracking-mode message, the 1 from the start, so the zoom and pitch
        // update did not end tracking.
        assertEquals(listOf("CameraAPI_Handler.onCameraTrackingModeChanged7 message [1]"),
            toDart.filter { it.contains("TrackingModeChanged") })
        // A linear flight to a point is not the tracker's own: tracking ends.
        send("CameraAPI.linearTo", 10.0, 20.0, 45.0, null, 500)
        // Idling 600 ms runs past the 500 given as the last argument, so the flight has ended when
        // the centre and bearing are read.
        idle(600)
        assertEquals(20.0, map.cameraState.center.longitude(), 1e-9)
        assertEquals(10.0, map.cameraState.center.latitude(), 1e-9)
        assertEquals(45.0, map.cameraState.bearing, 1e-9)
        assertEquals("CameraAPI_Handler.onCameraTrackingModeChanged7 message [0]", toDart.last { it.contains("TrackingModeChanged") })
    }

    @Test
    fun aGestureEndsTracking() {
        send("CameraAPI.setCameraTrackingMode", 1)
        val down = SystemClock.uptimeMillis()
        view.view!!.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        for (i in 1..10) {
            idle(16)
            // Ten moves of 20 px, 16 ms apart, make a drag that the map treats as a gesture, which
            // sends tracking mode 0.
            view.view!!.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100f + 20 * i, 100f + 20 * i, 0))
        }
        assertEquals("CameraAPI_Handler.onCameraTrackingModeChanged7 message [0]", toDart.last { it.contains("TrackingModeChanged") })
    }

    @Test
    fun cameraStateIsSentAtMostEvery100ms() {
        val camera = com.mapbox.maps.CameraOptions.Builder()
        map.setCamera(camera.zoom(3.0).build())
        map.setCamera(camera.zoom(4.0).build())
        // The throttle follows wall-clock time, so a real sleep is needed. Zoom 4 came within 100
        // ms of zoom 3 and is dropped, while zoom 5 comes 110 ms later and is sent.
        Thread.sleep(110)
        map.setCamera(camera.zoom(5.0).build())
        val states = toDart.filter { it.startsWith("CameraAPI_Handler.onCameraStateChanged7") }
        assertEquals(2, states.size)
        assertTrue(states[0], states[0].contains("zoom=3.0"))
        assertTrue(states[1], states[1].contains("zoom=5.0"))
    }

    @Test
    fun navigationPluginAnswersItsPlatformVersion() {
        val reply = HostConsole.await(console.dart().invokeMethod("dorletro_live_navigation_plugin", "getPlatformVersion", null))
        assertEquals("Android 15", reply.result)
        // A method the plugin does not know is answered as not implemented, not as an error.
        assertTrue(HostConsole.await(console.dart().invokeMethod("dorletro_live_navigation_plugin", "other", null)).notImplemented)
    }

    @Test
    fun mapSettingsSetFpsAndStyleTransition() {
        send("MapAPI.setMapFPS", 30)
        assertEquals(30, (view.view as MapView).maximumFps)
        send("MapAPI.updateMapAnimationSettings", false)
        // Turning animations off sets the style transition's duration and delay to zero.
        assertEquals(0L, map.style!!.styleTransition.duration)
        assertEquals(0L, map.style!!.styleTransition.delay)
    }
}
