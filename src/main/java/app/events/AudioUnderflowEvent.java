/*
 * Packages the arguments of one player event so the call can be made later against whatever
 * listener is handed to invoke. Kind 0 calls onAudioUnderflow on a PlayerListener. Every other
 * kind forwards eventTime, index and flag, in that order, to DefaultAnalyticsCollector.b along
 * with the listener cast to AnalyticsListener.
 */
package app.events;

import app.tasks.TaskQueue;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AudioUnderflowEvent implements TaskQueue.Action, ListenerSet.Event {

    public final int kind;

    public final Object eventTime;
    public final int index;
    public final boolean flag;

    public AudioUnderflowEvent(Object eventTime, int index, boolean flag, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.index = index;
        this.flag = flag;
    }

    @Override
    public final void invoke(Object o) {
        // The listener's cast follows kind, so a listener of the wrong type for the stored kind
        // throws ClassCastException here.
        switch (kind) {
            case 0: ((PlayerListener) o).onAudioUnderflow(); return;
            default:
                DefaultAnalyticsCollector.b((AnalyticsListener.EventTime) eventTime,
                        index, flag, (AnalyticsListener) o);
        }
    }
}
