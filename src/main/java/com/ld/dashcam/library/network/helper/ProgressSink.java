/*
 * Forwards each write to the wrapped Okio sink, then adds its byte count to a running total and
 * derives a whole-number percentage of contentLength from it.
 */
package com.ld.dashcam.library.network.helper;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public class ProgressSink extends ForwardingSink {
    private long bytesWritten = 0;
    private final long contentLength;

    public ProgressSink(Sink delegate, long contentLength) {
        super(delegate);
        this.contentLength = contentLength;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        bytesWritten += byteCount;
        // Multiplying first avoids truncation: 500 of 2000 bytes gives 50000 / 2000 = 25.
        long progress = (100 * bytesWritten) / contentLength;
    }
}
