package app.g711

import androidx.media3.decoder.DecoderOutputBuffer
import androidx.media3.decoder.SimpleDecoderOutputBuffer

/**
 * An output buffer owner that does nothing.
 *
 * It is given to the output buffers that a [G711Decoder] creates when it is
 * constructed.
 */
object NoOpOutputListener : DecoderOutputBuffer.Owner<SimpleDecoderOutputBuffer> {
    /**
     * Ignores the release of an output buffer.
     */
    override fun releaseOutputBuffer(outputBuffer: SimpleDecoderOutputBuffer) {}
}
