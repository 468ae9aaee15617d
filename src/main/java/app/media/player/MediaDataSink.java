/*
 * Receives media bytes through onDataReceived with separate completion and error signals, and lets
 * a reader drain them with readInto and getAvailableBytes.
 */
package app.media.player;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public interface MediaDataSink {
    void onComplete();
    void onDataReceived(@NotNull byte[] buf);
    void onError(@NotNull Exception error);
    int readInto(@NotNull ByteBuffer mediaDataBuffer) throws Exception;

    int getAvailableBytes();
}
