/*
 * Bundles two stored objects with a kind so one class can act as a player event, an RxBus
 * consumer, a camera-change callback and a style-pack progress callback. Only invoke reads kind.
 * accept and both run overloads always cast first and second to their own fixed types, so an
 * instance works only through the interface whose types its fields match.
 */
package app.events;

import app.tasks.TaskQueue;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;
import com.ld.dashcam.library.rxbus.RxBus;
import com.ld.dashcam.library.rxbus.SubscriberMethod;
import com.mapbox.maps.CameraChanged;
import com.mapbox.maps.CameraChangedCallback;
import com.mapbox.maps.StylePackLoadProgress;
import com.mapbox.maps.StylePackLoadProgressCallback;
import com.mapbox.maps.mapbox_maps.MapboxEventHandler;
import com.mapbox.maps.mapbox_maps.offline.OfflineController;
import com.mapbox.maps.mapbox_maps.pigeons._MapEvent;

import reactive.EventConsumer;
import source.MediaDetails;

public final class MultiEventHandler implements TaskQueue.Action, ListenerSet.Event, EventConsumer, CameraChangedCallback, StylePackLoadProgressCallback {

    public final int kind;

    public final Object first;
    public final Object second;

    @Override
    public final void invoke(Object o) {
        switch (kind) {
            // Kinds 0 to 2 call a no-argument PlayerListener callback and read neither stored
            // object.
            case 0: ((PlayerListener) o).onSeekStarted(); return;
            case 1: ((PlayerListener) o).onPlaybackParamsChanged(); return;
            case 2: ((PlayerListener) o).onPositionReset(); return;
            // Kind 3 is the only PlayerListener case that forwards the stored objects, as an
            // EventTime and a MediaDetails.
            case 3: ((PlayerListener) o).onMediaLoadStarted((PlayerListener.EventTime) first, (MediaDetails) second); return;
            case 4: DefaultAnalyticsCollector.C((AnalyticsListener.EventTime) first, (MediaLoadData) second, (AnalyticsListener) o); return;
            // Kind 5 and every other value not listed, negatives included, treat second as an
            // Exception.
            default: DefaultAnalyticsCollector.a((AnalyticsListener.EventTime) first, (Exception) second, (AnalyticsListener) o);
        }
    }

    public MultiEventHandler(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object o) {
        // The pushed value o reaches RxBus.invokeSubscriber unchanged, with first as the bus and
        // second as the subscriber method.
        RxBus.invokeSubscriber((RxBus) first, (SubscriberMethod) second, o);
    }

    @Override
    public final void run(CameraChanged result) {
        // Here first must be a MapboxEventHandler and second a _MapEvent; the camera result is
        // passed last.
        MapboxEventHandler.m((MapboxEventHandler) first, (_MapEvent) second, result);
    }

    @Override
    public final void run(StylePackLoadProgress result) {
        OfflineController.h((OfflineController) first, (String) second, result);
    }
}
