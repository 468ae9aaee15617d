package app.g711

import devices.dashcam.RtspCameraServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import vn.dorletro.live.host.HostConsole
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LiveMediaPlayerTest {
    @Test
    fun rtspPlays() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val console = HostConsole.start(System.out)
        RtspCameraServer(0, 176, 144, 15).use { camera ->
            val dart = console.dart()
            println(HostConsole.await(dart.invokeMethod("dorletro_live_media_player/default/state", "listen", null)))
            val r = HostConsole.await(dart.invokeMethod("dorletro_live_media_player", "initialize", mapOf("url" to camera.url())))
            println(r)
            println(HostConsole.await(dart.invokeMethod("dorletro_live_media_player/default/state", "listen", null)))
            for (i in 0 until 30) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(100) }
            println(HostConsole.await(dart.invokeMethod("dorletro_live_media_player", "getTracks", null)))
        }
    }
}
