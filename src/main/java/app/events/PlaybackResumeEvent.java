/*
 * Combines a kind-switched player event with two Mapbox result callbacks, storing two objects
 * whose meaning depends on the method called. invoke uses kind to choose among two no-argument
 * PlayerListener callbacks and two DefaultAnalyticsCollector methods. The two run overloads ignore
 * kind and cast first and second to their own types.
 */
package app.events;

import app.tasks.TaskQueue;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.util.ListenerSet;
import com.mapbox.bindgen.Expected;
import com.mapbox.bindgen.Value;
import com.mapbox.common.TileRegionBooleanCallback;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.interactions.FeatureStateCallback;
import com.mapbox.maps.interactions.FeaturesetFeature;
import com.mapbox.maps.mapbox_maps.offline.TileStoreController;

import kotlin.jvm.functions.Function1;

public final class PlaybackResumeEvent implements TaskQueue.Action, ListenerSet.Event, Expected.Action, TileRegionBooleanCallback {

    public final int kind;

    public final Object first;
    public final Object second;

    public PlaybackResumeEvent(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void invoke(Object o) {
        switch (kind) {
            case 0: ((PlayerListener) o).onPlaybackResumed(); return;
            case 1: ((PlayerListener) o).onSessionExpired(); return;
            case 2: DefaultAnalyticsCollector.T((AnalyticsListener.EventTime) first, (String) second, (AnalyticsListener) o); return;
            // Kinds 3 and above, and negatives, treat second as DecoderCounters.
            default: DefaultAnalyticsCollector.l((AnalyticsListener.EventTime) first, (DecoderCounters) second, (AnalyticsListener) o);
        }
    }

    @Override
    public final void run(Expected result) {
        TileStoreController.j((TileStoreController) first, (Function1) second, result);
    }

    /**
     * This overload serves Expected.Action. A call whose argument has static type Expected
     * resolves to run(Expected) above instead, because Java picks the most specific overload at
     * compile time. Here result must be a Value.
     */
    @Override
    public final void run(Object result) {
        MapboxMap.d((FeatureStateCallback) first, (FeaturesetFeature) second, (Value) result);
    }
}
