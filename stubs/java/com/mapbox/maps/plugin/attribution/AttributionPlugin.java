// Stand-in for the Maps SDK v11 plugin com.mapbox.maps.plugin.attribution.AttributionPlugin (not served): whether
// the attribution button is shown; nothing is drawn.
package com.mapbox.maps.plugin.attribution;

import com.mapbox.maps.plugin.delegates.MapAttributionDelegate;

public class AttributionPlugin {
    private boolean enabled = true;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private final MapAttributionDelegate attributionDelegate = new MapAttributionDelegate();

    public MapAttributionDelegate getMapAttributionDelegate() {
        return attributionDelegate;
    }
}
