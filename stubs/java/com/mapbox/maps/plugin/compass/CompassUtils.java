// Stand-in for the Maps SDK v11 accessor com.mapbox.maps.plugin.compass.CompassUtils (not served): the
// Compass plugin of a map view or surface.
package com.mapbox.maps.plugin.compass;

import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate;

public final class CompassUtils {
    private CompassUtils() {}

    public static CompassPlugin getCompass(MapPluginProviderDelegate delegate) {
        return delegate.getMapboxMap().plugin(CompassPlugin.class, map -> new CompassPlugin());
    }
}
