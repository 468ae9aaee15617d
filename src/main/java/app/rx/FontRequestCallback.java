/*
 * Abstract callback for a font request: a failure reason code, a loaded typeface with a cached
 * flag, and two chunk writers that differ only in the exception type they declare.
 */
package app.rx;

import android.graphics.Typeface;

import com.google.android.gms.internal.measurement.Y2_2;

import java.io.IOException;

public abstract class FontRequestCallback {
    public abstract void onFontRequestFailed(int reason);
    public abstract void onFontLoaded(Typeface typeface, boolean cached);
    public abstract void writeChunk(byte[] bytes, int length, int offset) throws IOException;
    public abstract void writeChunkSafely(byte[] bytes, int length, int offset) throws Y2_2.b_2;
}
