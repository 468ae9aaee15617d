/*
 * Queued action storing an event time and a millisecond time. Invoking it calls
 * onDrmSessionAcquiredPrep on the listener with no arguments.
 */
package app.events;

import app.tasks.ListenerQueue;

public final class StopCall implements ListenerQueue.Action {

    public final PlayerListener.EventTime listener;
    public final long timeMs;

    public StopCall(PlayerListener.EventTime listener, long timeMs) {

        this.listener = listener;
        this.timeMs = timeMs;
    }

    @Override
    public final void invoke(final Object caller) {

        ((PlayerListener) caller).onDrmSessionAcquiredPrep();
    }
}
