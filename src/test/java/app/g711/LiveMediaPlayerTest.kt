/*
 * Drives the live media player plugin through its method channel as Dart does, against loopback
 * RTSP and HTTP-FLV cameras that stream in real time. State and telemetry arrive on event channels
 * under the player's name. Each one is subscribed with "listen" and then waited for, by polling
 * the recorded events while the console lets real time pass. The tests cover transport, tracks,
 * picture-in-picture, frame capture and G.711 audio output.
 */
package app.g711

import android.content.res.Configuration
import android.graphics.Bitmap
import android.util.Base64
import android.view.PixelCopy
import androidx.activity.ComponentActivity
import devices.dashcam.HttpFlvCameraServer
import devices.dashcam.RtspCameraServer
import io.flutter.embedding.engine.dart.DartEnd
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioTrack
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.NavigationApplication
import vn.dorletro.live.host.HostConsole
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList

/** The live media player's jobs, called as Dart calls them, against the loopback camera stand-ins. */
@RunWith(RobolectricTestRunner::class)
class LiveMediaPlayerTest {
    /**
     * Events are added by the channel listener while awaitEvent iterates; a copy-on-write list
     * gives each iteration its own snapshot.
     */
    private val events = CopyOnWriteArrayList<String>()
    private lateinit var console: HostConsole

    @Before
    fun start() {
        console = HostConsole.start(System.out)
        console.dart().setListener { channel, text -> events.add("$channel: $text") }
    }

    private fun call(method: String, args: Any? = null, channel: String = PLAYER): DartEnd.Reply =
        HostConsole.await(console.dart().invokeMethod(channel, method, args))

    /** Lets real time pass (the cameras stream in real time) until an event on [channel] holds all [parts]. */
    private fun awaitEvent(channel: String, vararg parts: String) {
        // Each pass lets 50 ms of real time run through the console, for up to 20 s in all, before
        // the wait fails with the parts it was looking for.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            if (events.any { e -> e.startsWith("$channel:") && parts.all { e.contains(it) } }) return
            console.execute("realtime 50")
        }
        throw AssertionError("no $channel event with ${parts.toList()}")
    }

    private fun startRtsp(camera: RtspCameraServer, vararg extra: Pair<String, Any>) {
        // Extra pairs are spread into the initialize arguments next to the url. Success is a
        // numeric result; failure would come back as an error reply.
        assertTrue(call("initialize", mapOf("url" to camera.url(), *extra)).result is Number)
        call("listen", null, STATE)
        // 176 and 144 are the width and height the RTSP camera is built with, so this event shows
        // frames were decoded.
        awaitEvent(STATE, "status=playing", "video_width=176", "video_height=144")
    }

    @Test
    fun transportAndEvents() = RtspCameraServer(0, 176, 144, 15).use { camera ->
        assertEquals("INIT_ERROR", call("initialize", mapOf("auto_play" to true)).error.code)
        startRtsp(camera)
        call("listen", null, "$PLAYER/default/telemetry")
        assertNull(call("pause").error)
        awaitEvent("$PLAYER/default/telemetry", "type=state_changed", "current=paused")
        awaitEvent(STATE, "status=paused", "is_live=true")
        assertNull(call("setSpeed", mapOf("speed" to 1.5)).error)
        assertNull(call("setVolume", mapOf("volume" to 0.5)).error)
        assertNull(call("seekTo", mapOf("position_ms" to 0)).error)
        awaitEvent(STATE, "playback_speed=1.5", "volume=0.5")
        // Play is also answered on the "default" sub-channel.
        assertNull(call("play", channel = "$PLAYER/default").error)
        assertNull(call("dispose").error)
        // After dispose, calls on the default player fail with NO_PLAYER.
        assertEquals("NO_PLAYER", call("play").error.code)
    }

    @Test
    fun tracksListAndSelect() = RtspCameraServer(0, 176, 144, 15).use { camera ->
        startRtsp(camera)
        assertEquals(
            "[{bitrate=-1, height=144, id=2_0, is_active=true, label=144p, width=176}]",
            (call("getTracks").result as List<*>).map { (it as Map<*, *>).toSortedMap(compareBy { k -> k.toString() }) }.toString(),
        )
        assertNull(call("selectTrack", mapOf("track_id" to "2_0")).error)
        assertEquals("TRACK_NOT_FOUND", call("selectTrack", mapOf("track_id" to "2_5")).error.code)
        // selectTrack without a track id is accepted without error, unlike an unknown id.
        assertNull(call("selectTrack").error)
    }

    @Test
    fun pictureInPicture() = RtspCameraServer(0, 176, 144, 15).use { camera ->
        // The plugin follows PiP mode changes of a ComponentActivity host; attach one as FlutterActivity does.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        NavigationApplication.getInstance().engineHolder.engine.activityControlSurface.attachToActivity(activity, activity.lifecycle)
        assertTrue(call("initialize", mapOf("url" to camera.url(), "enable_pip" to false)).result is Number)
        // With enable_pip false, toggling is refused; startRtsp then initializes again without
        // that flag, and toggling succeeds.
        assertEquals("PIP_DISABLED", call("togglePictureInPicture").error.code)
        startRtsp(camera)
        assertEquals(true, call("isPictureInPicturePossible").result)
        assertNull(call("togglePictureInPicture").error)
        assertEquals(true, call("isPictureInPictureAlready").result)
        awaitEvent(STATE, "is_picture_in_picture=true")
        // Clearing drops older state events, so the wait below can only match a state sent after
        // the mode change.
        events.clear()
        activity.onPictureInPictureModeChanged(false, Configuration())
        awaitEvent(STATE, "is_picture_in_picture=false")
        assertEquals(true, call("enterPictureInPicture", mapOf("numerator" to 4, "denominator" to 3)).result)
        assertNull(call("exitPictureInPicture").error)
    }

    @Test
    fun captureFrame() {
        assertEquals("NO_PLAYER", call("captureFrame").error.code)
        HttpFlvCameraServer(0, 1, 1000, 8000).use { camera ->
            call("initialize", mapOf("url" to camera.url()))
            // Before this point NO_PLAYER is the answer; now that a player exists, the FLV stream
            // answers NO_VIDEO.
            assertEquals("NO_VIDEO", call("captureFrame").error.code)
        }
        // The copy itself: PixelCopy's result becomes a Base64 JPEG, or CAPTURE_FAILED.
        val replies = mutableListOf<Any?>()
        val result = object : MethodChannel.Result {
            override fun success(value: Any?) { replies += value }
            override fun error(code: String, message: String?, details: Any?) { replies += code }
            override fun notImplemented() {}
        }
        JpegCaptureListener(Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888), result).onPixelCopyFinished(PixelCopy.SUCCESS)
        JpegCaptureListener(Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888), result).onPixelCopyFinished(PixelCopy.ERROR_SOURCE_NO_DATA)
        val jpeg = Base64.decode(replies[0] as String, Base64.NO_WRAP)
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the success reply is Base64 JPEG data.
        assertEquals(listOf(0xFF, 0xD8), jpeg.take(2).map { it.toInt() and 0xFF })
        assertEquals("CAPTURE_FAILED", replies[1])
    }

    @Test
    fun g711AudioFromHttpFlv() {
        var bytes = 0
        var peak = 0
        ShadowAudioTrack.addAudioDataListener { _, data, _ ->
            bytes += data.size
            val pcm = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
            // Each PCM chunk written to the audio track adds to the byte count and may raise the
            // largest absolute sample.
            while (pcm.hasRemaining()) peak = maxOf(peak, Math.abs(pcm.get().toInt()))
        }
        HttpFlvCameraServer(0, 2, 1000, 8000).use { camera ->
            assertTrue(call("initialize", mapOf("url" to camera.url())).result is Number)
            call("listen", null, STATE)
            awaitEvent(STATE, "status=ended")
        }
        // 2 s of 16-bit mono PCM at 8 kHz, with the tone's peak back within A-law's quantisation.
        assertTrue("$bytes bytes", bytes in 31_000..32_000)
        // The peak must land within 300 either side of 8000.
        assertTrue("peak $peak", peak in 7_700..8_300)
    }

    companion object {
        private const val PLAYER = "dorletro_live_media_player"
        private const val STATE = "$PLAYER/default/state"
    }
}
