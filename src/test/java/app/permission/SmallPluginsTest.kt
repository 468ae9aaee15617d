/*
 * Drives several small platform channels through a HostConsole started before each test: device
 * info behind a runtime permission dialog, disk space figures, the location engine's foreground
 * service with its locks, native extension start-up and an e-commerce channel. Channel calls go
 * out through the console's Dart side with invokeMethod and are awaited with HostConsole.await.
 * Console commands answer dialogs and start or stop services, and each command returns a line of
 * text that the tests compare exactly.
 */
package app.permission

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.dorletro.live.host.HostConsole

/** Disk space, device info, e-commerce through their channels; ONNX extensions loaded at start; the location engine service. */
@RunWith(RobolectricTestRunner::class)
class SmallPluginsTest {
    private lateinit var console: HostConsole

    @Before
    fun start() {
        console = HostConsole.start(System.out)
    }

    /**
     * Sends one method call and blocks until the reply; args default to null so argument-free
     * methods stay short, and the reply exposes result, error and notImplemented.
     */
    private fun call(channel: String, method: String, args: Any? = null) =
        HostConsole.await(console.dart().invokeMethod(channel, method, args))

    @Test
    fun deviceInfoAsksForThePermissionFirst() {
        // Not awaited yet: the reply depends on the dialog answer, so the dialog has to be
        // answered first.
        val denied = console.dart().invokeMethod("dorletro_live_device_info", "getDeviceInfo", null)
        assertEquals("denied android.permission.READ_PHONE_STATE", console.execute("dialog deny"))
        // A denied permission comes back as an error with code "1", not as an empty result.
        assertEquals("1", HostConsole.await(denied).error.code)
        val allowed = console.dart().invokeMethod("dorletro_live_device_info", "getDeviceInfo", null)
        console.execute("dialog allow")
        val info = HostConsole.await(allowed).result as Map<*, *>
        assertEquals("vn.dorletro.live", info["packageName"])
        // 35 is the SDK level of the test runtime, the same level that yields "Android 15" in the
        // e-commerce test.
        assertEquals(35, info["sdkInt"])
        // granted now: no dialog
        assertEquals(info["model"], (call("dorletro_live_device_info", "getDeviceInfo").result as Map<*, *>)["model"])
        // With the permission already granted, the earlier call raised no dialog, so there is
        // nothing left for "dialog allow" to answer.
        assertEquals("no permission dialog", console.execute("dialog allow"))
    }

    @Test
    fun diskSpaceInMegabytes() {
        val total = call("dorletro_disk_space", "getTotalDiskSpace").result as Double
        val free = call("dorletro_disk_space", "getFreeDiskSpace").result as Double
        // Both figures are Doubles, and free space must lie between 0 and total inclusive.
        assertTrue("$free of $total", total > 0 && free in 0.0..total)
        val dir = System.getProperty("java.io.tmpdir")
        // The path variant takes a map with a "path" key; the JVM temp directory is used because
        // it exists on the host.
        assertTrue(call("dorletro_disk_space", "getFreeDiskSpaceForPath", mapOf("path" to dir)).result as Double > 0)
    }

    @Test
    fun locationEngineRunsInTheForegroundWithItsLocks() {
        // The JSON is left open so each start command can append its own lock flags and the
        // closing brace.
        val options = """{"title":"Live","text":"Tracking","icon":{"name":"vml_service","defType":"mipmap"},"ongoing":true,"""
        assertEquals("foreground true, notification Live / Tracking, wake lock true, wifi lock true",
            console.execute("location start $options\"acquireWakeLock\":true,\"acquireWifiLock\":true}"))
        // Starting again without acquireWakeLock reports the wake lock as false, so the second
        // start replaces the first start's lock settings.
        assertEquals("foreground true, notification Live / Tracking, wake lock false, wifi lock true",
            console.execute("location start $options\"acquireWifiLock\":true}"))
        // Stopping clears the foreground state, the notification and both locks together.
        assertEquals("foreground false, notification none, wake lock false, wifi lock false", console.execute("location stop"))
    }

    @Test
    fun ortExtensionsLoadedAtStart() {
        // Only start-up is checked here; no channel call is involved.
        assertTrue(vn.dorletro.ort_extensions.Native.isInitialized())
    }

    @Test
    fun ecommercePlatformVersion() {
        assertEquals("success Android 15", console.execute("call dorletro_ecommerce_plugin getPlatformVersion"))
        // A method the channel does not know gets notImplemented rather than an error.
        assertEquals("notImplemented", console.execute("call dorletro_ecommerce_plugin buy"))
    }
}
