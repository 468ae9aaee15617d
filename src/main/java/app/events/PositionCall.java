/*
 * Queued action that hands its stored event time, index and millisecond time to a PlayerListener's
 * onPositionEvent.
 */
package app.events;

import app.tasks.ListenerQueue;

public final  class PositionCall implements ListenerQueue.Action {

    public final PlayerListener.EventTime listener;
    public final int index;
    public final long timeMs;
    public final long positionMs;

    public PositionCall(PlayerListener.EventTime listener, int index, long timeMs, long positionMs) {

        this.listener = listener;
        this.index = index;
        this.timeMs = timeMs;
        this.positionMs = positionMs;
    }

    @Override
    public final void invoke(Object caller) {

        // Copies the fields into locals before the call. positionMs is stored but is not among the
        // arguments passed.
        PlayerListener.EventTime listener = this.listener;
        int index = this.index;
        long timeMs = this.timeMs;

        ((PlayerListener) caller).onPositionEvent(listener, index, timeMs);
    }
}
