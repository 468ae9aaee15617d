package app.g711

import androidx.media3.decoder.DecoderException
import androidx.media3.decoder.DecoderInputBuffer
import androidx.media3.decoder.SimpleDecoder
import androidx.media3.decoder.SimpleDecoderOutputBuffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A custom decoder that handles decoding of G.711 µ-law and A-law audio
 * into 16-bit PCM.
 * @param isALaw Indicates whether the decoder is for A-law (`true`) or µ-law (`false`).
 */
class G711Decoder(private val isALaw: Boolean) :
    SimpleDecoder<DecoderInputBuffer, SimpleDecoderOutputBuffer, DecoderException>(
        Array(16) { DecoderInputBuffer(2) },
        Array(16) { SimpleDecoderOutputBuffer(NoOpOutputListener) },
    ) {

    /**
     * Creates a new input buffer for the decoder.
     * @return A new [DecoderInputBuffer].
     */
    override fun createInputBuffer(): DecoderInputBuffer {
        return DecoderInputBuffer(2)
    }

    /**
     * Creates a new output buffer that is released back to this decoder.
     * @return A new [SimpleDecoderOutputBuffer].
     */
    public override fun createOutputBuffer(): SimpleDecoderOutputBuffer {
        return SimpleDecoderOutputBuffer { releaseOutputBuffer(it) }
    }

    /**
     * Creates a [DecoderException] if an unexpected error occurs.
     * @param error The [Throwable] that caused the error.
     * @return A new [DecoderException].
     */
    override fun createUnexpectedDecodeException(error: Throwable): DecoderException {
        return DecoderException("Unexpected G.711 decode error", error)
    }

    /**
     * Decodes the data from the input buffer to the output buffer as
     * little 16-bit PCM samples, two bytes per input byte.
     *
     * @param inputBuffer The buffer whose data should be decoded.
     * @param outputBuffer The output buffer that receives the decoded samples.
     * @param reset Not used.
     * @return Always null.
     */
    public override fun decode(inputBuffer: DecoderInputBuffer, outputBuffer: SimpleDecoderOutputBuffer, reset: Boolean): DecoderException? {
        val inputBytes: ByteBuffer = inputBuffer.data ?: return null

        // Each input byte is one sample and decodes to two output bytes, so 160 input bytes need
        // 320 output bytes.
        val frameCount = inputBytes.remaining()
        if (frameCount == 0) {
            return null
        }

        val requiredSize = frameCount * 2
        outputBuffer.timeUs = inputBuffer.timeUs
        // The existing output buffer is reused when it is big enough and replaced only when it is
        // too small.
        if (outputBuffer.data == null || outputBuffer.data!!.capacity() < requiredSize) {
            outputBuffer.data = ByteBuffer.allocateDirect(requiredSize)
                .order(ByteOrder.nativeOrder())
        }

        // The limit is set to exactly the decoded size, because a reused buffer may have a larger
        // capacity.
        val outputBytes: ByteBuffer = outputBuffer.data!!.apply {
            position(0)
            limit(requiredSize)
        }

        for (i in 0 until frameCount) {
            // Kotlin bytes are signed, so the mask keeps the code in the range 0 to 255.
            val frame = inputBytes.get().toInt() and 0xFF
            val pcm: Short = if (isALaw) {
                // A-law: undo the bit inversion, then expand segment and mantissa
                val aLaw = frame xor 0x55
                // Example: frame 0xD5 becomes 0x80 after the XOR, which gives segment 0 and
                // magnitude 0 + 8 = 8; in A-law a clear top bit marks a negative sample, so it is +8.
                var segment = (aLaw ushr 4) and 7
                var sample = (aLaw and 0x0F) shl 4
                if (segment == 0) {
                    sample += 8
                } else {
                    sample += 264
                    segment--
                    sample = sample shl segment
                }
                if ((aLaw and 0x80) == 0) {
                    sample = -sample
                }
                sample.toShort()
            } else {
                // µ-law: invert the bits, then expand with the 132 bias
                val muLaw = frame.inv() and 0xFF
                // Example: frame 0xFF inverts to 0 and gives ((0 + 132) shl 0) - 132 = 0; the
                // loudest, 0x80, gives ((15 shl 3) + 132) shl 7 - 132 = 32124.
                var sample = ((((muLaw and 0x0F) shl 3) + 132) shl ((muLaw ushr 4) and 7)) - 132
                if ((muLaw and 0x80) != 0) {
                    sample = -sample
                }
                sample.toShort()
            }
            // The low byte is written first and then the high byte, so the output is little-endian
            // whatever the buffer's byte order. For example, -8 (0xFFF8) is written as F8 then FF.
            outputBytes.put(pcm.toInt().toByte())
            outputBytes.put((pcm.toInt() ushr 8).toByte())
        }
        // This sets the limit to the bytes written and rewinds the position to 0, so readers start
        // from the first sample.
        outputBytes.flip()
        return null
    }

    /**
     * Returns the decoder name for the selected law.
     */
    override fun getName(): String = if (isALaw) "g711a-decoder" else "g711u-decoder"
}
