/*
 * Defers an event until a listener is given. Kind 0 calls onPlayerErrorCleared on a
 * PlayerListener, and any other kind passes eventTime and index to DefaultAnalyticsCollector.i
 * together with the listener as an AnalyticsListener.
 */
package app.events;

import app.tasks.TaskQueue;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class PlayerErrorClearedEvent implements TaskQueue.Action, ListenerSet.Event {

    public final int kind;

    public final Object eventTime;
    public final int index;

    public PlayerErrorClearedEvent(Object eventTime, int index, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.index = index;
    }

    @Override
    public final void invoke(Object o) {
        // No kind value is rejected; everything except 0 falls to the default branch.
        switch (kind) {
            case 0: ((PlayerListener) o).onPlayerErrorCleared(); return;
            default: DefaultAnalyticsCollector.i((AnalyticsListener.EventTime) eventTime,  index, (AnalyticsListener) o);
        }
    }
}
