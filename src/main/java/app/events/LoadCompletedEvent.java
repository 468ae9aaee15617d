/*
 * Holds an event time, a tag and two millisecond values. On invoke it fires two callbacks on a
 * PlayerListener, the deprecated one first.
 */
package app.events;

import app.tasks.TaskQueue;

public final class LoadCompletedEvent implements TaskQueue.Action {

    public final PlayerListener.EventTime eventTime;
    public final String tag;
    public final long positionMs;
    public final long durationMs;

    public LoadCompletedEvent(PlayerListener.EventTime eventTime, String tag, long positionMs, long durationMs) {
        this.eventTime = eventTime;
        this.tag = tag;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }

    @Override
    public final void invoke(Object o) {

        PlayerListener playerListener = (PlayerListener) o;

        // Listeners that override only the deprecated onLegacyTracks are still reached, and always
        // before onLoadCompleted.
        playerListener.onLegacyTracks();
        playerListener.onLoadCompleted();
    }
}
