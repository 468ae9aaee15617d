/*
 * Serves three callback interfaces from one class, so first and second mean different things
 * depending on which method is called. invoke switches on kind to reach either a PlayerListener or
 * one of three DefaultAnalyticsCollector methods. run is the StylePackMetadataCallback entry
 * point; it ignores kind and treats first as an OfflineController and second as a Function1.
 */
package app.events;

import app.tasks.TaskQueue;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;
import com.mapbox.bindgen.Expected;
import com.mapbox.maps.StylePackMetadataCallback;
import com.mapbox.maps.mapbox_maps.offline.OfflineController;

import playback.FragmentEventHolder;

import kotlin.jvm.functions.Function1;

public final class MultiCommandEvent implements TaskQueue.Action, ListenerSet.Event, StylePackMetadataCallback {

    public final int kind;

    public final Object first;
    public final Object second;

    @Override
    public final void invoke(Object o) {
        switch (kind) {
            case 0:
                // Kind 0 reads only second, which must be a FragmentEventHolder.
                FragmentEventHolder holder = (FragmentEventHolder) second;

                ((PlayerListener) o).onMediaItemUpdate(holder);
                return;
            case 1: DefaultAnalyticsCollector.m0((AnalyticsListener.EventTime) first, (String) second, (AnalyticsListener) o); return;
            case 2: DefaultAnalyticsCollector.j((AnalyticsListener.EventTime) first, (MediaLoadData) second, (AnalyticsListener) o); return;
            // Any kind other than 0, 1 or 2, negatives included, lands here and needs second to be
            // Player.Commands.
            default: DefaultAnalyticsCollector.S((AnalyticsListener.EventTime) first, (Player.Commands) second, (AnalyticsListener) o);
        }
    }

    public MultiCommandEvent(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run(Expected result) {
        OfflineController.c((OfflineController) first, (Function1) second, result);
    }
}
