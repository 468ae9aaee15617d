/*
 * Runs an RTSP client against RtspCameraServer and a bare loopback socket, then tests the lower
 * layers on their own: the interleaved frame reader, the RTP packet parser and the H.264
 * depacketizer. H264Maker builds the SPS, PPS and slices, so the server's SDP and the expected
 * depacketizer output can be compared byte for byte. RtspClient.connect performs the handshake and
 * returns a session holding the parsed SDP and an rtpInput stream. RtpPacket.PARSER turns raw
 * bytes into packets, and H264Depacketizer passes formats and access units to a FrameSink.
 */
package app.rtsp

import androidx.media3.common.Format
import devices.dashcam.H264Maker
import devices.dashcam.RtspCameraServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import android.app.Application
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RtspRulesTest {
    /**
     * The size matches the server's 176x144, so the SPS and PPS built here equal the ones the
     * server advertises.
     */
    private val maker = H264Maker(176, 144)

    @Test
    fun handshakeReadsTheSdpAndLosesNoRtpByte() = RtspCameraServer(0, 176, 144, 15).use { camera ->
        val client = RtspClient(camera.url())
        val session = client.connect()
        val video = session.sdp.video!!
        // 96 is the dynamic payload type and 90000 is the standard RTP video clock.
        assertEquals(listOf(96, 90000), listOf(video.payloadType, video.clockRate))
        assertEquals("trackID=0", video.controlUrl)
        assertArrayEquals(maker.sps(), video.sps)
        assertArrayEquals(maker.pps(), video.pps)
        // The PLAY reply and the first interleaved frame may arrive in one read: nothing is lost.
        assertEquals('$'.code, session.rtpInput.read())
        client.close()
    }

    @Test
    fun digestAnswersEachRequest() = RtspCameraServer(0, 176, 144, 15, "admin", "secret").use { camera ->
        val client = RtspClient(camera.url().replace("rtsp://", "rtsp://admin:secret@"))
        assertEquals('$'.code, client.connect().rtpInput.read())
        client.close()
    }

    @Test
    fun teardownSendsTheSessionHeaderOnce() = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
        // One reply fits every request: it carries the SDP, the session and the transport.
        val sdp = "m=video 0 RTP/AVP 96\r\na=control:trackID=0\r\n"
        // Content-Length counts the SDP characters, which equals its byte count because the text
        // is plain ISO-8859-1.
        val reply = "RTSP/1.0 200 OK\r\nSession: s1\r\nTransport: RTP/AVP/TCP;interleaved=0-1\r\n" +
            "Content-Length: ${sdp.length}\r\n\r\n$sdp"
        val heard = StringBuilder()
        val camera = thread {
            server.accept().use { s ->
                val lines = s.getInputStream().bufferedReader(Charsets.ISO_8859_1)
                // generateSequence stops when readLine returns null, which happens once the client
                // closes the socket.
                for (line in generateSequence { lines.readLine() }) {
                    heard.append(line).append('\n')
                    // A blank line ends each request's headers, so exactly one reply goes out per
                    // request.
                    if (line.isEmpty()) s.getOutputStream().write(reply.toByteArray(Charsets.ISO_8859_1))
                }
            }
        }
        val client = RtspClient("rtsp://127.0.0.1:${server.localPort}/live")
        client.connect()
        client.close()
        // The 5-second limit keeps the test from hanging if the socket never closes.
        camera.join(5000)
        // Only header lines after the TEARDOWN request line are inspected, and exactly one Session
        // header must be among them.
        assertEquals(listOf("Session: s1"), heard.toString().substringAfter("TEARDOWN").lines().filter { it.startsWith("Session") })
    }

    @Test
    fun interleavedReaderSkipsRtspReplies() {
        // Each frame is '$', a channel byte, a 2-byte big-endian length and the payload. Here
        // channel 0 carries 3 bytes "abc", then an RTSP reply whose 4-byte body must be skipped
        // whole by its Content-Length, then channel 1 carries 2 bytes "xy".
        val bytes = "\$\u0000\u0000\u0003abcRTSP/1.0 200 OK\r\nCSeq: 5\r\nContent-Length: 4\r\n\r\nbody\$\u0001\u0000\u0002xy"
        val reader = InterleavedFrameReader(bytes.toByteArray(Charsets.ISO_8859_1).inputStream())
        val first = reader.readInterleavedFrame()
        val second = reader.readInterleavedFrame()
        assertEquals(listOf(0, 3, 1, 2), listOf(first.channel, first.length, second.channel, second.length))
        assertEquals("xy", String(second.data))
    }

    @Test
    fun depacketizesSingleAggregatedAndFragmentedNals() {
        val formats = mutableListOf<Format>()
        val samples = mutableListOf<Triple<ByteArray, Long, Boolean>>()
        val depacketizer = H264Depacketizer(object : FrameSink {
            override fun onFormat(format: Format) { formats += format }
            override fun onSample(data: ByteArray, presentationTimeUs: Long, isKeyFrame: Boolean) {
                samples += Triple(data, presentationTimeUs, isKeyFrame)
            }
        }, null, null)
        val sps = maker.sps()
        val pps = maker.pps()
        val idr = maker.idr(90, 128, 128)
        val p = maker.skipped()
        var seq = 0
        fun send(ts: Long, marker: Boolean, payload: ByteArray) {
            // The 12-byte RTP header is built as follows: 0x80 means version 2 with no padding,
            // extension or CSRC, and the second byte holds the marker bit 0x80 ORed with payload
            // type 96. Then comes a 16-bit sequence number with only its low byte set, a
            // big-endian 32-bit timestamp, and SSRC 1.
            val header = byteArrayOf(0x80.toByte(), ((if (marker) 0x80 else 0) or 96).toByte(), 0, (seq++).toByte(),
                (ts shr 24).toByte(), (ts shr 16).toByte(), (ts shr 8).toByte(), ts.toByte(), 0, 0, 0, 1)
            depacketizer.handlePacket(RtpPacket.PARSER.parse(header + payload, header.size + payload.size)!!)
        }
        // The FU-A indicator keeps the F and NRI bits (0xE0) of the NAL header with type 28. The
        // FU header sets S (0x80) on the first piece, where from is 1, and E (0x40) when to
        // reaches the end, plus the original type. The payload never repeats the NAL header byte.
        fun fuA(nal: ByteArray, from: Int, to: Int) = byteArrayOf(
            ((nal[0].toInt() and 0xE0) or 28).toByte(),
            ((if (from == 1) 0x80 else 0) or (if (to == nal.size) 0x40 else 0) or (nal[0].toInt() and 0x1F)).toByte(),
        ) + nal.copyOfRange(from, to)
        // STAP-A (type 24) puts each NAL unit after a 2-byte size; the high byte is written as 0,
        // so the SPS and PPS must be under 256 bytes.
        send(0, false, byteArrayOf(24) + byteArrayOf(0, sps.size.toByte()) + sps + byteArrayOf(0, pps.size.toByte()) + pps)
        send(0, false, fuA(idr, 1, 1000))
        send(0, false, fuA(idr, 1000, 2000))
        send(0, true, fuA(idr, 2000, idr.size))
        // The P slice fits in one packet and is sent as a single NAL unit.
        send(3000, true, p)
        // A lost middle fragment spoils that NAL unit: nothing comes out for time 6000.
        send(6000, false, fuA(idr, 1, 1000))
        // Skipping a sequence number imitates the loss of the middle fragment.
        seq++
        send(6000, true, fuA(idr, 2000, idr.size))
        send(9000, true, p)

        assertEquals(listOf(176, 144), formats.map { listOf(it.width, it.height) }.single())
        // Timestamps run on a 90 kHz clock: 3000 becomes 3000 / 90000 s = 33,333 µs and 9000
        // becomes 100,000 µs. Time 6000 is missing because its IDR was incomplete, and only the
        // first sample is a key frame.
        assertEquals(listOf(0L to true, 33_333L to false, 100_000L to false), samples.map { it.second to it.third })
        // The parameter sets from the STAP-A are joined in Annex B form with the IDR that shares
        // timestamp 0.
        assertArrayEquals(H264Maker.annexB(sps, pps, idr), samples[0].first)
        assertArrayEquals(H264Maker.annexB(p), samples[1].first)
        // A first byte of 0x40 means RTP version 1, which the parser rejects with null.
        assertNull(RtpPacket.PARSER.parse(byteArrayOf(0x40, 96, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), 12))
    }
}
