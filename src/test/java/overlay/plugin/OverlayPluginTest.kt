/*
 * Drives mimi_overlay_plugin through numbered method codes. The calls open and steer the assistant
 * activity and show, resize or hide a floating bubble window. Clicks and gestures come back to
 * Dart as "event N" text on mimi_overlay_plugin/event, which setup subscribes to and collects.
 * Each call idles the main looper after the reply so that posted UI work has run before
 * assertions. The bubble is found among all attached window views by its floating_view child.
 */
package overlay.plugin

import ai.dorletro.mimi.ui.MimiAssistantView
import ai.dorletro.mimi_overlay_plugin.MimiAssistantActivity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import vn.dorletro.live.R
import vn.dorletro.live.host.HostConsole
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OverlayPluginTest {
    private lateinit var console: HostConsole
    private val events = mutableListOf<String>()

    @Before
    fun start() {
        console = HostConsole.start(System.out)
        // Only text from the event channel is kept; the listen command below opens that
        // subscription.
        console.dart().setListener { channel, text -> if (channel == "mimi_overlay_plugin/event") events.add(text) }
        console.execute("listen mimi_overlay_plugin/event")
    }

    private fun call(method: String, args: Any? = null): String {
        val reply = HostConsole.await(console.dart().invokeMethod("mimi_overlay_plugin", method, args)).toString()
        // Idling after the reply lets UI work the handler posted to the main thread finish before
        // the caller inspects views.
        shadowOf(Looper.getMainLooper()).idle()
        return reply
    }

    private fun openAssistant(): MimiAssistantActivity {
        assertEquals("success null", call("0"))
        // Method "0" only starts an intent; the test builds the activity from that intent itself
        // and runs it through setup.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MimiAssistantActivity::class.java.name, intent.component?.className)
        // FLAG_ACTIVITY_NEW_TASK is required because Android refuses activity starts from a
        // non-activity context without it.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        return Robolectric.buildActivity(MimiAssistantActivity::class.java, intent).setup().get()
    }

    /**
     * Returns null when no attached window holds floating_view, which is how the tests check that
     * the bubble is hidden.
     */
    private fun bubble(): View? = WindowManagerGlobal.getInstance().windowViews.firstOrNull { it.findViewById<View>(R.id.floating_view) != null }

    @Test
    fun dartDrivesTheAssistantScreen() {
        val activity = openAssistant()
        val status = activity.findViewById<TextView>(R.id.tv_mimi_status)
        val mimi = activity.findViewById<MimiAssistantView>(R.id.btn_mimi)

        call("2", "Say \"hi\" now")
        assertEquals("Say \"hi\" now", status.text.toString())
        val bold = (status.text as Spanned).getSpans(0, status.text.length, StyleSpan::class.java).single()
        // Index 4 is the opening quote in "Say \"hi\" now", so the quoted part is bold while the
        // quote marks stay in the text.
        assertEquals(4, (status.text as Spanned).getSpanStart(bold))
        call("3", 2)
        assertEquals(2, mimi.state)
        call("6", 0.5)
        // The Dart double 0.5 arrives as the view's float volume.
        assertEquals(0.5f, mimi.volume)
        call("4", "Next")
        // 400 ms lets the text-change animation finish, leaving the new text at full alpha.
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS)
        assertEquals("Next" to 1f, status.text.toString() to status.alpha)
        call("5")
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS)
        // Method "5" fades the status out to INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, status.visibility)

        call("1")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun assistantButtonsReachDart() {
        val activity = openAssistant()
        // Clicks on btn_mimi, voice, assistant, settings and guide map to events 100, 102, 103,
        // 104 and 101 in that order.
        for (id in listOf(R.id.btn_mimi, R.id.layout_mimi_voice, R.id.layout_mimi_assistant, R.id.btn_settings, R.id.btn_guide)) {
            activity.findViewById<View>(id).performClick()
        }
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("event 100", "event 102", "event 103", "event 104", "event 101"), events)
        // The back press leaves the activity open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun bubbleShowsAndReportsGestures() {
        // With overlay permission granted, method "7" shows the bubble instead of opening
        // settings.
        ShadowSettings.setCanDrawOverlays(true)
        assertEquals("success null", call("7", "vn.dorletro.live"))
        val bubble = bubble()!!
        call("9", 200)
        // Method "9" sets the width of floating_view to the given pixel value.
        assertEquals(200, bubble.findViewById<View>(R.id.floating_view).layoutParams.width)

        for (gesture in listOf("tap", "doubletap", "longpress", "drag")) console.execute("bubble $gesture")
        // Four gestures give eight event codes, and the assertion pins their exact order.
        assertEquals(listOf("108", "105", "108", "106", "108", "107", "108", "108"), events.map { it.removePrefix("event ") })
        // The drag ends with the bubble window at x = 120.
        assertEquals(120, (bubble.layoutParams as WindowManager.LayoutParams).x)

        call("8")
        assertNull(bubble())
        call("7", "vn.dorletro.live")
        // Showing again after hiding attaches a new bubble window.
        assertNotNull(bubble())
    }

    @Test
    fun withoutOverlayPermissionTheSettingsOpen() {
        // hide and resize before any show do nothing
        assertEquals("success null", call("8"))
        assertEquals("success null", call("9", 10))
        assertEquals("success null", call("7", "vn.dorletro.live"))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Without overlay permission, method "7" opens the overlay permission screen for the
        // package named in its argument, and no bubble appears.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION to "package:vn.dorletro.live", intent.action to intent.dataString)
        assertNull(bubble())
        // Method "10" is not handled.
        assertEquals("notImplemented", call("10"))
        // a wrong argument type throws before any reply: Dart gets the error
        assertTrue(call("3", "x").startsWith("error"))
    }
}
