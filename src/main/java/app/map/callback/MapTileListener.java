/*
 * Callback that receives non-null style-loaded event data.
 */
package app.map.callback;

import app.event.StyleLoadedEventData;

import org.jetbrains.annotations.NotNull;

public interface MapTileListener {
    void onTileData(@NotNull StyleLoadedEventData styleLoadedEventData);
}
