/*
 * Callback that receives a non-null camera change event.
 */
package app.map.callback;

import app.event.CameraChangedEvent;

import org.jetbrains.annotations.NotNull;

public interface MapStateListener {
    void onMapEvent(@NotNull CameraChangedEvent event);
}
