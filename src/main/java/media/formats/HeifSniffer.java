/*
 * Recognizes HEIF input by peeking at its leading bytes without consuming them. Extraction, output
 * wiring and seeking all pass to an inner I_2 extractor built for "image/heif".
 */
package media.formats;

import A0.F_2;
import A0.I_2;
import A0.i_2;
import A0.p_2;
import A0.q_2;
import A0.r_2;

import app.tasks.t_2;

import java.io.IOException;

public final class HeifSniffer implements p_2 {
    private final I_2 delegate;
    private final t_2 scratch = new t_2(4);

    public HeifSniffer() {
        I_2 extractor = new I_2(-1, -1, "image/heif");
        this.delegate = extractor;
    }

    /**
     * Peeks four bytes into the reused scratch buffer and compares them, read as one integer, with
     * the expected value.
     */
    private boolean checkBrand(q_2 input, int brand) throws IOException {
        this.scratch.M(4);
        byte[] data = this.scratch.d();
        ((i_2) input).peekFully(data, 0, 4, false);
        return this.scratch.F() == brand;
    }

    // Skips the box size, then expects an "ftyp" box with the "heic" brand.
    @Override
    public final boolean b(q_2 input) throws IOException {
        ((i_2) input).advancePeekPosition(4, false);
        // The second peek runs only when the first word matches.
        return this.checkBrand(input, 1718909296) && this.checkBrand(input, 1751476579);
    }

    @Override
    public final void c(r_2 output) {
        this.delegate.c(output);
    }

    @Override
    public final int d(q_2 input, F_2 position) throws IOException {
        return this.delegate.d(input, position);
    }

    /**
     * Does nothing; the delegate gets no release call.
     */
    @Override
    public final void release() {
    }

    @Override
    public final void seek(long position, long timeUs) {
        this.delegate.seek(position, timeUs);
    }
}
