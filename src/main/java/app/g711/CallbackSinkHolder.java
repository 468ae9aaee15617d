/*
 * Holds the event sink Flutter hands over when a Dart listener subscribes to an event channel, and
 * clears it on cancel. Each time listening starts, it also runs an optional callback with the new
 * sink.
 */
package app.g711;

import io.flutter.plugin.common.EventChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public final class CallbackSinkHolder implements EventChannel.StreamHandler {
    @Nullable
    private EventChannel.EventSink sink;

    @Nullable
    private Function1<? super EventChannel.EventSink, Unit> listenCallback;

    /**
     * Null before the first listen and after cancel, so callers must check it before sending.
     */
    @Nullable
    public final EventChannel.EventSink getSink() {
        return this.sink;
    }

    /**
     * A callback set after listening has started is not run for the sink already delivered.
     */
    public final void setListenCallback(@Nullable Function1<? super EventChannel.EventSink, Unit> function1) {
        this.listenCallback = function1;
    }

    @Override
    public final void onCancel(@Nullable Object arguments) {
        this.sink = null;
    }

    @Override
    public final void onListen(@Nullable Object arguments, @Nullable EventChannel.EventSink sink) {
        this.sink = sink;
        Function1<? super EventChannel.EventSink, Unit> function1 = listenCallback;
        if (function1 != null) {
            function1.invoke(sink);
        }
    }
}
