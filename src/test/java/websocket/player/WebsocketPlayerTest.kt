/*
 * Drives the websocket_player_plugin channel from the Dart side with H264 units built by
 * H264Maker. A fake AVC decoder registered with ShadowMediaCodec records the MediaFormat and
 * Surface it is configured with and every input buffer queued to it. The test checks that nothing
 * is configured before initializeDecoder. It then checks that the SPS ends up in csd-0 rather than
 * in the queue, that each picture unit is queued with its start code exactly as sent, and that a
 * later SPS and PPS reconfigure the decoder at the new size.
 */
package websocket.player

import android.media.MediaCrypto
import android.media.MediaFormat
import android.view.Surface
import devices.dashcam.H264Maker
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaCodec
import vn.dorletro.live.host.HostConsole
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class WebsocketPlayerTest {
    @Test
    fun decodesPushedH264OntoTheTexture() {
        val console = HostConsole.start(System.out)
        val queued = mutableListOf<ByteArray>()
        var format: MediaFormat? = null
        var surface: Surface? = null
        // The phone's decoder, watched: what the plugin configures and queues.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(200_000, 200_000,
            object : ShadowMediaCodec.CodecConfig.Codec {
                override fun process(input: ByteBuffer, output: ByteBuffer) {
                    queued += ByteArray(input.remaining()).also { input.get(it) }
                }

                // Each configure overwrites format and surface, so after a reconfigure they
                // describe only the latest setup.
                override fun onConfigured(f: MediaFormat, s: Surface?, crypto: MediaCrypto?, flags: Int) {
                    format = f
                    surface = s
                }
            }))
        val maker = H264Maker(176, 144)
        fun call(method: String, data: ByteArray? = null) = HostConsole.await(console.dart().invokeMethod(
            "websocket_player_plugin", method, data?.let { mapOf("videoData" to it) }))
        fun send(vararg nals: ByteArray) = call("sendVideoData", H264Maker.annexB(*nals))

        // Before initializeDecoder there is no texture to decode onto.
        assertNull(send(maker.sps(), maker.pps(), maker.idr(90, 128, 128)).result)
        assertNull(format)
        // initializeDecoder answers with a number. Only after this call does sending video lead to
        // a configured decoder.
        assertTrue(call("initializeDecoder").result is Number)
        val idr = maker.idr(90, 128, 128)
        val p = maker.skipped()
        // SPS and PPS go into the decoder's configuration, so only the IDR from this message
        // reaches the input queue, as the list check below shows.
        assertNull(send(maker.sps(), maker.pps(), idr).result)
        assertNull(send(p).result)
        // A unit after a 3-byte start code is found and queued as well.
        val p2 = maker.skipped()
        // The start code is prepended by hand here, and the queued bytes keep it as sent, three
        // bytes and all.
        assertNull(call("sendVideoData", byteArrayOf(0, 0, 1) + p2).result)
        assertEquals(listOf(176, 144), listOf(format!!.getInteger(MediaFormat.KEY_WIDTH), format!!.getInteger(MediaFormat.KEY_HEIGHT)))
        assertNotNull(surface)
        val csd0 = format!!.getByteBuffer("csd-0")!!
        // csd-0 holds exactly the SPS with the start code annexB puts in front of it.
        assertArrayEquals(H264Maker.annexB(maker.sps()), ByteArray(csd0.remaining()).also { csd0.get(it) })
        assertEquals(listOf(H264Maker.annexB(idr), H264Maker.annexB(p), byteArrayOf(0, 0, 1) + p2).map { it.toList() }, queued.map { it.toList() })
        // A High-profile SPS (4:2:0, scaling matrix present) for 320x240, then its PPS in another message.
        send(byteArrayOf(0x67, 0x64, 0x00, 0x1E, 0xAD.toByte(), 0x00, 0xB4.toByte(), 0x0A, 0x0F, 0xC8.toByte()))
        // The new size is read back only after this PPS arrives in its own message, from the
        // format of the decoder's latest configure.
        send(maker.pps())
        assertEquals(listOf(320, 240), listOf(format!!.getInteger(MediaFormat.KEY_WIDTH), format!!.getInteger(MediaFormat.KEY_HEIGHT)))
    }
}
