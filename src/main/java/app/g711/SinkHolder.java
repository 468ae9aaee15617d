/*
 * Keeps the sink of an event channel's current Dart listener, set on listen and cleared on cancel.
 */
package app.g711;

import io.flutter.plugin.common.EventChannel;

import org.jetbrains.annotations.Nullable;

public final class SinkHolder implements EventChannel.StreamHandler {
    @Nullable
    private EventChannel.EventSink sink;

    /**
     * Null while no listener is attached, so senders must check it before each send.
     */
    @Nullable
    public final EventChannel.EventSink getSink() {
        return this.sink;
    }

    @Override
    public final void onCancel(@Nullable Object arguments) {
        this.sink = null;
    }

    @Override
    public final void onListen(@Nullable Object arguments, @Nullable EventChannel.EventSink sink) {
        this.sink = sink;
    }
}
