// Stand-in for the Maps SDK v11 accessor com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils
// (not served): the location component plugin of a map view or surface.
package com.mapbox.maps.plugin.locationcomponent;

import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate;

public final class LocationComponentUtils {
    private LocationComponentUtils() {}

    public static LocationComponentPlugin getLocationComponent(MapPluginProviderDelegate delegate) {
        return delegate.getMapboxMap().plugin(LocationComponentPlugin.class, map -> new LocationComponentPlugin());
    }
}
