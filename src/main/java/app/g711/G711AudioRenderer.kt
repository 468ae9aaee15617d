package app.g711

import android.annotation.SuppressLint
import android.os.Handler
import Z.p_2
import app.tasks2.n_2
import app.tasks2.o_2
import app.tasks2.s

/**
 * An audio renderer that uses the custom [G711Decoder] to decode G.711 audio
 * (G.711 µ-law and G.711 A-law).
 *
 * @param handler A [Handler] for renderer events.
 * @param eventListener A listener for audio renderer events, like [n_2].
 * @param audioSink An [o_2] for handling the decoded audio output.
 */
@SuppressLint("UnsafeOptInUsageError")
class G711AudioRenderer(
    handler: Handler?,
    eventListener: n_2?,
    audioSink: o_2,
) : s<G711Decoder>(handler, eventListener, audioSink) {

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
    public override fun H(format: p_2): G711Decoder {
        // A channel count below 1 falls back to mono, so the output format built in K never has
        // zero channels.
        channelCount = if (format.z_2 < 1) 1 else format.z_2
        // A sample rate of -1 falls back to 8000 Hz, the G.711 rate.
        sampleRate = if (format.A == -1) 8000 else format.A
        // Any other MIME type, including null, selects the µ-law decoder.
        val isALaw = format.m == "audio/g711-alaw"

        return G711Decoder(isALaw)
    }

    /**
     * Creates the output format for the decoded audio.
     *
     * Since G.711 decodes to standard PCM, this method creates a
     * new PCM 16-bit format with the channel count and sample rate determined
     * in [H].
     *
     * @param decoder The decoder instance.
     * @return A [p_2] for the raw PCM audio.
     */
    public override fun K(decoder: G711Decoder): p_2 {
        return p_2.a_2().apply {
            k0("audio/raw")
            // Channel count and sample rate are the values stored by the last call to H, so H must
            // run before this.
            L(channelCount)
            l0(sampleRate)
            e0(2)
        }.I()
    }

    /**
     * The name of the renderer, used for logging and identification.
     */
    override fun getName(): String = "G711AudioRenderer"
}
