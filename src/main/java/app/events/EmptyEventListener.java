/*
 * A single shared finish action whose onFinished casts the invoker to PlayerListener and otherwise
 * does nothing.
 */
package app.events;

import app.media.EventFlags;
import app.tasks.ListenerQueue;

public final class EmptyEventListener implements ListenerQueue.FinishAction {

    public static final EmptyEventListener instance = new EmptyEventListener();

    private EmptyEventListener() {
    }

    @Override
    public final void onFinished(Object invoker, EventFlags flags) {

        // Throws ClassCastException when the invoker is not a PlayerListener.
        PlayerListener player = (PlayerListener) invoker;
    }

}
