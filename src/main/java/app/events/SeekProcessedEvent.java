/*
 * Stores an event time, a user flag and a reason. On invoke it calls onSeekProcessed on the
 * listener, which must be a PlayerListener or a ClassCastException follows.
 */
package app.events;

import app.tasks.TaskQueue;

public final class SeekProcessedEvent implements TaskQueue.Action {

    public final PlayerListener.EventTime eventTime;
    public final boolean fromUser;
    public final int reason;

    public SeekProcessedEvent(PlayerListener.EventTime eventTime, boolean fromUser, int reason) {
        this.eventTime = eventTime;
        this.fromUser = fromUser;
        this.reason = reason;
    }

    @Override
    public final void invoke(Object o) {
        ((PlayerListener) o).onSeekProcessed();
    }
}
