/*
 * Defers one event until a listener is supplied. Kind 0 calls onRendererEnabled on a
 * PlayerListener, and any other kind hands eventTime, flag and index to
 * DefaultAnalyticsCollector.X with the listener cast to AnalyticsListener.
 */
package app.events;

import app.tasks.TaskQueue;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class EnabledStateEvent implements TaskQueue.Action, ListenerSet.Event {

    public final int kind;

    public final Object eventTime;
    public final boolean flag;
    public final int index;

    /**
     * Parameters run flag then index, the reverse of AudioUnderflowEvent. The compiler catches a
     * mix-up only because boolean and int differ.
     */
    public EnabledStateEvent(Object eventTime, boolean flag, int index, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.flag = flag;
        this.index = index;
    }

    @Override
    public final void invoke(Object o) {
        switch (kind) {
            case 0: ((PlayerListener) o).onRendererEnabled(); return;
            default:
                DefaultAnalyticsCollector.X((AnalyticsListener.EventTime) eventTime,
                        flag, index, (AnalyticsListener) o);
        }
    }
}
