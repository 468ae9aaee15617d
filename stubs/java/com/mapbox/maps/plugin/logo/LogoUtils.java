// Stand-in for the Maps SDK v11 accessor com.mapbox.maps.plugin.logo.LogoUtils (not served): the
// Logo plugin of a map view or surface.
package com.mapbox.maps.plugin.logo;

import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate;

public final class LogoUtils {
    private LogoUtils() {}

    public static LogoPlugin getLogo(MapPluginProviderDelegate delegate) {
        return delegate.getMapboxMap().plugin(LogoPlugin.class, map -> new LogoPlugin());
    }
}
