/*
 * Applies a style change to the given Mapbox style manager.
 */
package app.mapstyle;

import com.mapbox.maps.MapboxStyleManager;

import org.jetbrains.annotations.NotNull;

public interface StyleAction {
    void applyStyle(@NotNull MapboxStyleManager manager);
}
