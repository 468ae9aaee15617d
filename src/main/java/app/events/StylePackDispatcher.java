/*
 * Acts either as a task-queue action that calls onDrmKeysRestored on a PlayerListener, or as a
 * StylePackCallback. As a callback it forwards its three stored objects and the Expected result to
 * OfflineController.i.
 */
package app.events;

import app.tasks.TaskQueue;

import com.mapbox.bindgen.Expected;
import com.mapbox.maps.StylePackCallback;
import com.mapbox.maps.mapbox_maps.offline.OfflineController;

import kotlin.jvm.functions.Function1;

public final class StylePackDispatcher implements TaskQueue.Action, StylePackCallback {

    public final Object first;
    public final Object second;
    public final Object third;

    public StylePackDispatcher(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void invoke(Object o) {
        ((PlayerListener) o).onDrmKeysRestored();
    }

    @Override
    public final void run(Expected stylePack) {
        // Arguments arrive as controller, callback, String, then the result last.
        OfflineController.i((OfflineController) first, (Function1) second, (String) third, stylePack);
    }
}
