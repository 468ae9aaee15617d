/*
 * Defers an event until a listener is given. Kind 0 calls onRepeatModeChanged on a PlayerListener,
 * and any other kind passes eventTime and the float volume to DefaultAnalyticsCollector.o with the
 * listener as an AnalyticsListener.
 */
package app.events;

import app.tasks.TaskQueue;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class RepeatModeEvent implements TaskQueue.Action, ListenerSet.Event {

    public final int kind;

    public final Object eventTime;
    /**
     * Kept as a float and passed to o unchanged.
     */
    public final float volume;

    public RepeatModeEvent(Object eventTime, float volume, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.volume = volume;
    }

    @Override
    public final void invoke(Object o) {
        switch (kind) {
            case 0: ((PlayerListener) o).onRepeatModeChanged(); return;
            default: DefaultAnalyticsCollector.o((AnalyticsListener.EventTime) eventTime, volume, (AnalyticsListener) o);
        }
    }
}
