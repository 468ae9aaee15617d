/*
 * Feeds G.711 codes through the decoder and reads its 16-bit little-endian PCM output back as
 * signed ints, one per input byte. The A-law and μ-law code lists pair codes that differ only in
 * the sign bit, so each pair's outputs must be equal in size and opposite in sign. μ-law's two
 * zero codes, 0xFF and 0x7F, both give 0.
 */
package app.g711

import androidx.media3.decoder.DecoderInputBuffer
import androidx.media3.decoder.SimpleDecoderOutputBuffer
import org.junit.Assert.assertEquals
import android.app.Application
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** G.711 expansion against the ITU-T reference values (sign, segment ends, loudest codes). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class G711DecoderTest {
    private fun decode(aLaw: Boolean, vararg codes: Int): List<Int> {
        val input = DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_DIRECT)
        input.data = ByteBuffer.wrap(ByteArray(codes.size) { codes[it].toByte() })
        val output = SimpleDecoderOutputBuffer(NoOpOutputListener)
        G711Decoder(aLaw).decode(input, output, false)
        val pcm = output.data!!.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        // Each output sample is read at its absolute index.
        return List(pcm.remaining()) { pcm.get(it).toInt() }
    }

    @Test
    fun aLaw() = assertEquals(listOf(8, -8, 32256, -32256, 264, 1008), decode(true, 0xD5, 0x55, 0xAA, 0x2A, 0xC5, 0xFA))

    @Test
    fun muLaw() = assertEquals(listOf(0, 0, 32124, -32124, 8, 7932), decode(false, 0xFF, 0x7F, 0x80, 0x00, 0xFE, 0xA0))
}
