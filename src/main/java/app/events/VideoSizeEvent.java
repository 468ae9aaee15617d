/*
 * Defers an event until a listener is given. Kind 0 calls onDrmSessionAcquired on a
 * PlayerListener, and any other kind passes eventTime, an int and two longs to
 * DefaultAnalyticsCollector.V with the listener as an AnalyticsListener.
 */
package app.events;

import app.tasks.TaskQueue;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class VideoSizeEvent implements TaskQueue.Action, ListenerSet.Event {

    public final int kind;

    public final Object eventTime;
    public final int width;
    public final long height;
    public final long pixelRatioBits;

    /**
     * height and pixelRatioBits are both long and adjacent, so the compiler cannot catch them
     * swapped; width is the only int.
     */
    public VideoSizeEvent(Object eventTime, int width, long height, long pixelRatioBits, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.width = width;
        this.height = height;
        this.pixelRatioBits = pixelRatioBits;
    }

    @Override
    public final void invoke(Object o) {
        switch (kind) {
            case 0: ((PlayerListener) o).onDrmSessionAcquired(); return;
            default: DefaultAnalyticsCollector.V((AnalyticsListener.EventTime) eventTime,
                    width, height, pixelRatioBits, (AnalyticsListener) o);
        }
    }
}
