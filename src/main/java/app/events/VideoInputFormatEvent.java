/*
 * Defers an event until a listener is given. Kind 0 calls onVideoInputFormatChanged on a
 * PlayerListener, and any other kind sends eventTime with two ints to DefaultAnalyticsCollector.B
 * alongside the listener as an AnalyticsListener.
 */
package app.events;

import app.tasks.TaskQueue;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class VideoInputFormatEvent implements TaskQueue.Action, ListenerSet.Event {

    public final int kind;

    public final Object eventTime;
    public final int windowIndex;
    public final int mediaPeriodIndex;

    /**
     * windowIndex comes before mediaPeriodIndex here and in the call to B. Both are int, so
     * swapping them compiles without complaint.
     */
    public VideoInputFormatEvent(Object eventTime, int windowIndex, int mediaPeriodIndex, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.windowIndex = windowIndex;
        this.mediaPeriodIndex = mediaPeriodIndex;
    }

    @Override
    public final void invoke(Object o) {
        switch (kind) {
            case 0: ((PlayerListener) o).onVideoInputFormatChanged(); return;
            default: DefaultAnalyticsCollector.B((AnalyticsListener.EventTime) eventTime,
                    windowIndex, mediaPeriodIndex, (AnalyticsListener) o);
        }
    }
}
