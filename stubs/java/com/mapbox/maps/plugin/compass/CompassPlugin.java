// Stand-in for the Maps SDK v11 plugin com.mapbox.maps.plugin.compass.CompassPlugin (not served): whether
// the compass is shown; nothing is drawn.
package com.mapbox.maps.plugin.compass;

public class CompassPlugin {
    private boolean enabled = true;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
