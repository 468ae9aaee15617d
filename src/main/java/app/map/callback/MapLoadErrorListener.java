/*
 * Callback that receives a non-null map load error.
 */
package app.map.callback;

import app.event.MapLoadError;

import org.jetbrains.annotations.NotNull;

public interface MapLoadErrorListener {
    void onMapLoadError(@NotNull MapLoadError mapLoadError);
}
