/*
 * Drives the car app switch the way Dart does, through the generated car API channel: each call's
 * reply list holds the enabled state afterwards, so turning the service off and back on is seen in
 * four replies. Turning it off must also reach Dart as a car-callbacks message carrying false.
 */
package app.auto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.dorletro.live.host.HostConsole

private const val API = "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi"

@RunWith(RobolectricTestRunner::class)
class CarAppSwitchTest {
    @Test
    fun dartSwitchesTheCarAppServiceOffAndOn() {
        val console = HostConsole.start(System.out)
        val seen = mutableListOf<String>()
        // The listener records every message sent towards Dart as "channel text", so the last
        // assertion can search for the callback channel and its argument together.
        console.dart().setListener { ch, text -> seen.add("$ch $text") }
        fun send(method: String) = HostConsole.await(console.dart().send("$API.$method", null))

        assertEquals(listOf(true), send("isCarEnabled"))
        assertEquals(listOf(false), send("disableCar"))
        assertEquals(listOf(false), send("isCarEnabled"))
        assertEquals(listOf(true), send("enableCar"))
        assertTrue(seen.any { it.contains("CarCallbacksAPI.carEnabledStatusChanged") && it.contains("[false]") })
    }
}
