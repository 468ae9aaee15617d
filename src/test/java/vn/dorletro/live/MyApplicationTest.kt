/*
 * Boots the application under Robolectric with the host console running, then calls methods on
 * vml_application_channel the way Dart would and checks the replies and any notifications posted.
 * Each check goes through console.dart().invokeMethod. The call helper passes that invocation to
 * HostConsole.await and returns the DartEnd.Reply, whose result, error and notImplemented fields
 * the assertions read. The notification test also idles the main looper so that work queued there
 * runs before it counts what the NotificationManager shadow holds.
 */
package vn.dorletro.live

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import io.flutter.embedding.engine.dart.DartEnd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import vn.dorletro.live.host.HostConsole

/** The program as the start command boots it, and Dart's calls on vml_application_channel. */
@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts a console of its own,
     * printing to standard output.
     */
    private val console = HostConsole.start(System.out)

    private fun call(method: String, args: Any? = null): DartEnd.Reply =
        HostConsole.await(console.dart().invokeMethod("vml_application_channel", method, args))

    @Test
    fun startsAndAnswersThePackageVersion() {
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        assertEquals("1.0.0", call("getAndroidPackageNameVersion", "vn.dorletro.live").result)
        assertEquals(false, call("isMusicPlaying").result)
        // A method name the channel does not handle comes back as not implemented rather than as
        // an error reply.
        assertTrue(call("noSuchMethod").notImplemented)
    }

    @Test
    fun packageVersionErrors() {
        // A null package name and a package that is not installed both give an error reply with
        // the code fail.
        assertEquals("fail", call("getAndroidPackageNameVersion", null).error.code)
        assertEquals("fail", call("getAndroidPackageNameVersion", "no.such.app").error.code)
    }

    @Test
    fun notificationIsPostedOnlyWithPermissionAndCancelled() {
        val app: Application = RuntimeEnvironment.getApplication()
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        val push = """{"title":"Trip","content":"Turn left","notifyID":7,"openWhenPress":true}"""
        console.dart().invokeMethod("vml_application_channel", "pushLocalNotification", push)
        ShadowLooper.idleMainLooper()
        // Without the POST_NOTIFICATIONS grant the push posts nothing, even after the main looper
        // has run everything queued on it.
        assertEquals(0, manager.allNotifications.size)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        console.dart().invokeMethod("vml_application_channel", "pushLocalNotification", push)
        ShadowLooper.idleMainLooper()
        // The notifyID from the JSON becomes the notification id, so getNotification(7) finds the
        // posted notification and its title comes from the JSON title.
        assertEquals("Trip", manager.getNotification(7).extras.getString(Notification.EXTRA_TITLE))

        // Cancelling id 7 gives a reply with no error, and the manager then holds no notifications
        // at all.
        assertEquals(null, call("cancelNotification", 7).error)
        assertEquals(0, manager.allNotifications.size)
        // Optional fields may be left out, and a cancel without an id is still answered.
        assertEquals(null, call("pushLocalNotification", """{"title":"Exit","notifyID":8}""").error)
        assertEquals("Exit", manager.getNotification(8).extras.getString(Notification.EXTRA_TITLE))
        assertEquals(null, call("cancelNotification").error)
        // A field of the wrong type is reported to Dart.
        assertEquals("fail", call("pushLocalNotification", """{"notifyID":"seven"}""").error.code)
    }
}
