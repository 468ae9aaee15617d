// Stand-in for the Maps SDK v11 accessor com.mapbox.maps.plugin.attribution.AttributionUtils (not served): the
// Attribution plugin of a map view or surface.
package com.mapbox.maps.plugin.attribution;

import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate;

public final class AttributionUtils {
    private AttributionUtils() {}

    public static AttributionPlugin getAttribution(MapPluginProviderDelegate delegate) {
        return delegate.getMapboxMap().plugin(AttributionPlugin.class, map -> new AttributionPlugin());
    }
}
