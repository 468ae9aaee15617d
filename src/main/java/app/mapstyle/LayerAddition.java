/*
 * Adds something to a Mapbox style manager at a layer position, which may be null.
 */
package app.mapstyle;

import com.mapbox.maps.LayerPosition;
import com.mapbox.maps.MapboxStyleManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LayerAddition {
    void addTo(@NotNull MapboxStyleManager manager, @Nullable LayerPosition position);
}
