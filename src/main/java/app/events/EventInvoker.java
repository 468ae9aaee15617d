/*
 * Bundles two untyped arguments and a type code so that one object can serve as the callback for
 * several unrelated interfaces. Each callback method casts p0 and p1 to the types it needs and
 * forwards them, plus its own argument, to a static helper. Only invoke() reads type, so p0 and p1
 * must match whichever interface the instance is called through.
 */
package app.events;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.gms.tasks.Task;
import com.mapbox.common.TileRegionLoadProgress;
import com.mapbox.common.TileRegionLoadProgressCallback;
import com.mapbox.maps.MapIdle;
import com.mapbox.maps.MapIdleCallback;
import com.mapbox.maps.mapbox_maps.MapboxEventHandler;
import com.mapbox.maps.mapbox_maps.offline.TileStoreController;
import com.mapbox.maps.mapbox_maps.pigeons._MapEvent;

import app.continuation.TaskContinuation;
import app.media.EventFlags;
import app.media.PlaybackPlayer;
import app.model.Definition;
import app.provider.Providers;
import app.registry.Registry;
import app.tasks.ListenerQueue;

public final class EventInvoker  implements ListenerQueue.FinishAction, ListenerQueue.Action, ListenerSet.Event, TaskContinuation, MapIdleCallback, Providers.Producer, TileRegionLoadProgressCallback {
    // selects which event invoke() dispatches
    public final int type;
    /**
     * Each callback method casts this to a different type, and a mismatch throws
     * ClassCastException only when that callback runs.
     */
    public final Object p0;
    public final Object p1;

    public EventInvoker(final Object p0, final Object p1, final int type) {
        this.type = type;
        this.p0 = p0;
        this.p1 = p1;
    }


    @Override
    public final void onFinished(final Object invoker, final EventFlags flags) {

        PlayerEventCollector.notifyEvents((PlayerEventCollector) this.p0, (PlaybackPlayer) this.p1, (PlayerListener) invoker, flags);
    }

    @Override
    public final void invoke(final Object player) {
        // Type 3 reports media metadata and type 1 calls onSurfaceChanged. Any other value, such
        // as 0 or 2, reports audio attributes.
        switch(this.type) {
            case 3:
                DefaultAnalyticsCollector.O((AnalyticsListener.EventTime) this.p0, (MediaMetadata) this.p1, (AnalyticsListener) player);
                break;
            // Placing default before case 1 does not change matching, since it still catches only
            // values other than 1 and 3.
            default:
                DefaultAnalyticsCollector.L((AnalyticsListener.EventTime) this.p0, (AudioAttributes) this.p1, (AnalyticsListener) player);
                break;
            case 1:
                ((PlayerListener)player).onSurfaceChanged();
                break;
        }
    }

    @Override
    public final Object apply(final Task task) {

        // Forwards the task stored in p1, not the task passed in as the argument.
        return com.google.firebase.remoteconfig.internal.m_2.b((com.google.firebase.remoteconfig.internal.m_2) this.p0, (Task) this.p1);
    }

    @Override
    public final Object produce() {

        return Registry.create((Registry) this.p0, (Definition) this.p1);
    }

    @Override
    public final void run(final MapIdle event) {

        MapboxEventHandler.k((MapboxEventHandler) this.p0, (_MapEvent) this.p1, event);
    }

    @Override
    public final void run(final TileRegionLoadProgress outputProgress) {

        TileStoreController.r((TileStoreController) this.p0, (String) this.p1, outputProgress);
    }
}
