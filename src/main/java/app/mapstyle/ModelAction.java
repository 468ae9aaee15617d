/*
 * Applies a model change to the given Mapbox style manager.
 */
package app.mapstyle;

import com.mapbox.maps.MapboxStyleManager;

import org.jetbrains.annotations.NotNull;

public interface ModelAction {
    void applyModel(@NotNull MapboxStyleManager manager);
}
