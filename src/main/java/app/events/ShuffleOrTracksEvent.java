/*
 * Defers an event until a listener is given, with kind picking one of three routes. Kinds 0 and 1
 * call argument-free PlayerListener callbacks. Any other value sends eventTime and index to
 * DefaultAnalyticsCollector.E with the listener as an AnalyticsListener.
 */
package app.events;

import app.tasks.TaskQueue;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class ShuffleOrTracksEvent implements TaskQueue.Action, ListenerSet.Event {

    public final int kind;

    public final Object eventTime;
    public final int index;

    public ShuffleOrTracksEvent(Object eventTime, int index, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.index = index;
    }

    @Override
    public final void invoke(Object o) {
        switch (kind) {
            case 0: ((PlayerListener) o).onTracksChanged(); return;
            case 1: ((PlayerListener) o).onShuffleModeChanged(); return;
            // Kind 2, and any value other than 0 or 1, lands here.
            default: DefaultAnalyticsCollector.E((AnalyticsListener.EventTime) eventTime, index, (AnalyticsListener) o);
        }
    }
}
