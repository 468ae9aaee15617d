/*
 * Defers one of three argument-free PlayerListener notifications, picked by kind, until a listener
 * is supplied; the event time and flag are stored alongside.
 */
package app.events;

import app.tasks.TaskQueue;

public final class ReleaseOrDrmEvent implements TaskQueue.Action {

    public final int kind;

    public final PlayerListener.EventTime eventTime;
    public final boolean flag;

    public ReleaseOrDrmEvent(PlayerListener.EventTime eventTime, boolean flag, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.flag = flag;
    }

    @Override
    public final void invoke(Object o) {
        switch (kind) {
            case 0: {
                PlayerListener playerListener = (PlayerListener) o;
                // Kind 0 fires the deprecated onLegacyPlayerError before onPlayerReleased.
                playerListener.onLegacyPlayerError();
                playerListener.onPlayerReleased();
                return;
            }
            case 1: ((PlayerListener) o).onDrmSessionReleased();
                return;
            // Kind 2 and every other value except 0 and 1 end here.
            default: ((PlayerListener) o).onSeekCompleted();
        }
    }
}
