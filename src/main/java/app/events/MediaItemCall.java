/*
 * Queued action that holds an event time, a position and an index, and whose invoke() calls
 * onBandwidthEstimateUpdated on the listener without passing any of those stored values.
 */
package app.events;

import app.tasks.ListenerQueue;

public final class MediaItemCall implements ListenerQueue.Action {

    public final PlayerListener.EventTime listener;
    public final long positionMs;
    public final int index;

    public MediaItemCall(PlayerListener.EventTime listener, long positionMs, int index) {

        this.listener = listener;
        this.positionMs = positionMs;
        this.index = index;
    }

    @Override
    public final void invoke(final Object caller) {

        ((PlayerListener) caller).onBandwidthEstimateUpdated();
    }
}
