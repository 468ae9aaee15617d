/*
 * Queued action that tells a PlayerListener the first frame was rendered.
 */
package app.events;

import app.tasks.ListenerQueue;

public final class FirstFrameCall implements ListenerQueue.Action {

    public final PlayerListener.EventTime listener;
    public final Object surface;
    public final long timeUs;

    public FirstFrameCall(PlayerListener.EventTime listener, Object surface, long timeUs) {

        this.listener = listener;
        this.surface = surface;
        this.timeUs = timeUs;
    }

    /**
     * The stored event time, surface and timestamp are not passed to onRenderedFirstFrame, and the
     * cast fails for a caller that is not a PlayerListener.
     */
    @Override
    public final void invoke(final Object caller) {

       ((PlayerListener) caller).onRenderedFirstFrame();
    }
}
