/*
 * Captures an event time, a tag and two millisecond values. On invoke it reports dropped frames to
 * a PlayerListener through a deprecated callback and its current counterpart.
 */
package app.events;

import app.tasks.TaskQueue;

public final class DroppedFramesEvent implements TaskQueue.Action {

    public final PlayerListener.EventTime eventTime;
    public final String tag;
    public final long positionMs;
    public final long durationMs;

    public DroppedFramesEvent(PlayerListener.EventTime eventTime, String tag, long positionMs, long durationMs) {
        this.eventTime = eventTime;
        this.tag = tag;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }

    @Override
    public final void invoke(Object o) {

        PlayerListener playerListener = (PlayerListener) o;

        // The legacy callback always runs before onDroppedFramesReported on the same listener.
        playerListener.onLegacyDroppedFrames();
        playerListener.onDroppedFramesReported();
    }
}
