package app.g711

import f0.g
import f0.i_2

/**
 * An output buffer owner that does nothing.
 *
 * It is given to the output buffers that a [G711Decoder] creates when it is
 * constructed.
 */
object NoOpOutputListener : g.a_2<i_2> {
    /**
     * Ignores the release of an output buffer.
     */
    override fun i(outputBuffer: i_2) {}
}
