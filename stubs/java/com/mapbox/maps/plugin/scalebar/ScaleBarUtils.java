// Stand-in for the Maps SDK v11 accessor com.mapbox.maps.plugin.scalebar.ScaleBarUtils (not served): the
// ScaleBar plugin of a map view or surface.
package com.mapbox.maps.plugin.scalebar;

import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate;

public final class ScaleBarUtils {
    private ScaleBarUtils() {}

    public static ScaleBarPlugin getScaleBar(MapPluginProviderDelegate delegate) {
        return delegate.getMapboxMap().plugin(ScaleBarPlugin.class, map -> new ScaleBarPlugin());
    }
}
