/*
 * Defers a load-related event until a listener is given. Kind 0 fires two PlayerListener callbacks
 * with no arguments. Any other kind sends the three stored objects to DefaultAnalyticsCollector.d0
 * with the listener, cast to AnalyticsListener.EventTime, LoadEventInfo and MediaLoadData.
 */
package app.events;

import app.tasks.TaskQueue;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;

public final class LoadingChangedEvent implements TaskQueue.Action, ListenerSet.Event {

    public final int kind;

    /**
     * These fields are typed Object, so nothing checks their types until the casts in invoke. A
     * wrong type surfaces as ClassCastException there, not at construction.
     */
    public final Object eventTime;
    public final Object loadEventInfo;
    public final Object mediaLoadData;

    public LoadingChangedEvent(Object eventTime, Object loadEventInfo, Object mediaLoadData, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
    }

    @Override
    public final void invoke(Object o) {
        switch (kind) {
            case 0:
                PlayerListener playerListener = (PlayerListener) o;
                // The deprecated onLegacyLoadingChanged runs before onPlaybackSuppressionChanged
                // on the same listener.
                playerListener.onLegacyLoadingChanged();
                playerListener.onPlaybackSuppressionChanged();
                return;
            default: DefaultAnalyticsCollector.d0((AnalyticsListener.EventTime) eventTime,
                    (LoadEventInfo) loadEventInfo,
                    (MediaLoadData) mediaLoadData,
                    (AnalyticsListener) o);
        }
    }
}
