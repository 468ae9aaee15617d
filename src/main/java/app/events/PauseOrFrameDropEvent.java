/*
 * Defers one of two argument-free PlayerListener callbacks, chosen by kind, until a listener is
 * supplied; the event time is stored alongside.
 */
package app.events;

import app.tasks.TaskQueue;

public final class PauseOrFrameDropEvent implements TaskQueue.Action {

    public final int kind;

    public final PlayerListener.EventTime eventTime;

    public PauseOrFrameDropEvent(PlayerListener.EventTime eventTime, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
    }

    @Override
    public final void invoke(Object o) {
        switch (kind) {
            case 0: ((PlayerListener) o).onPlaybackPaused(); return;
            // Every kind except 0 ends here.
            default: ((PlayerListener) o).onVideoFrameDropped();
        }
    }
}
