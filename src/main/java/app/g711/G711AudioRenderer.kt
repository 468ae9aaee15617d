package app.g711

import android.annotation.SuppressLint
import android.os.Handler
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.decoder.CryptoConfig
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DecoderAudioRenderer

/**
 * An audio renderer that uses the custom [G711Decoder] to decode G.711 audio
 * (G.711 µ-law and G.711 A-law).
 *
 * @param handler A [Handler] for renderer events.
 * @param eventListener A listener for audio renderer events, like [AudioRendererEventListener].
 * @param audioSink An [AudioSink] for handling the decoded audio output.
 */
@SuppressLint("UnsafeOptInUsageError")
class G711AudioRenderer(
    handler: Handler?,
    eventListener: AudioRendererEventListener?,
    audioSink: AudioSink,
) : DecoderAudioRenderer<G711Decoder>(handler, eventListener, audioSink) {

    private var channelCount = 1
    private var sampleRate = 8000

    /**
     * Creates the G.711 decoder.
     *
     * It peeks at the input format's MIME type to decide between the u-law and A-law
     * decoder, and stores the channel count and sample rate for later use.
     *
     * @param format The input format.
     * @return A [G711Decoder] configured for the stream.
     */
    public override fun createDecoder(format: Format, cryptoConfig: CryptoConfig?): G711Decoder {
        // A channel count below 1 falls back to mono, so the output format built in K never has
        // zero channels.
        channelCount = if (format.channelCount < 1) 1 else format.channelCount
        // A sample rate of -1 falls back to 8000 Hz, the G.711 rate.
        sampleRate = if (format.sampleRate == -1) 8000 else format.sampleRate
        // Any other MIME type, including null, selects the µ-law decoder.
        val isALaw = format.sampleMimeType == "audio/g711-alaw"

        return G711Decoder(isALaw)
    }

    /**
     * Creates the output format for the decoded audio.
     *
     * Since G.711 decodes to standard PCM, this method creates a
     * new PCM 16-bit format with the channel count and sample rate determined
     * in [createDecoder].
     *
     * @param decoder The decoder instance.
     * @return A [Format] for the raw PCM audio.
     */
    public override fun getOutputFormat(decoder: G711Decoder): Format {
        return Format.Builder().apply {
            setSampleMimeType("audio/raw")
            // Channel count and sample rate are the values stored by the last call to createDecoder, so createDecoder must
            // run before this.
            setChannelCount(channelCount)
            setSampleRate(sampleRate)
            setPcmEncoding(C.ENCODING_PCM_16BIT)
        }.build()
    }

    /** Handles only the two G.711 sample types; every other format is left to the next renderers. */
    override fun supportsFormatInternal(format: Format): Int =
        if (format.sampleMimeType == "audio/g711-alaw" || format.sampleMimeType == "audio/g711-mlaw") {
            C.FORMAT_HANDLED
        } else {
            C.FORMAT_UNSUPPORTED_TYPE
        }

    /**
     * The name of the renderer, used for logging and identification.
     */
    override fun getName(): String = "G711AudioRenderer"
}
