/*
 * Defers a load event until a listener is given. Kind 0 calls onLoadStarted on a PlayerListener.
 * Any other kind sends the three stored objects to DefaultAnalyticsCollector.y as EventTime,
 * LoadEventInfo and MediaLoadData, together with the listener.
 */
package app.events;

import app.tasks.TaskQueue;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;

public final class SourceLoadStartedEvent implements TaskQueue.Action, ListenerSet.Event {

    public final int kind;

    /**
     * These are typed Object, so their real types are checked only by the casts in the default
     * branch; kind 0 never casts them.
     */
    public final Object eventTime;
    public final Object loadEventInfo;
    public final Object mediaLoadData;

    public SourceLoadStartedEvent(Object eventTime, Object loadEventInfo, Object mediaLoadData, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
    }

    @Override
    public final void invoke(Object o) {
        switch (kind) {
            case 0: ((PlayerListener) o).onLoadStarted(); return;
            default: DefaultAnalyticsCollector.y((AnalyticsListener.EventTime) eventTime,
                    (LoadEventInfo) loadEventInfo,
                    (MediaLoadData) mediaLoadData,
                    (AnalyticsListener) o);
        }
    }
}
