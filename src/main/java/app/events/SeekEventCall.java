/*
 * Queued action that keeps an event time, an index and a millisecond time, and on invoke calls
 * onIsLoadingChanged on the listener without passing any of them.
 */
package app.events;

import app.tasks.ListenerQueue;

public final class SeekEventCall implements ListenerQueue.Action {

    public final PlayerListener.EventTime listener;
    public final int index;
    public final long timeMs;

    public SeekEventCall(PlayerListener.EventTime listener, int index, long timeMs) {

        this.listener = listener;
        this.index = index;
        this.timeMs = timeMs;
    }

    @Override
    public final void invoke(Object caller) {

        ((PlayerListener) caller).onIsLoadingChanged();
    }
}
