// Stand-in for the Maps SDK v11 plugin com.mapbox.maps.plugin.logo.LogoPlugin (not served): whether
// the Mapbox logo is shown; nothing is drawn.
package com.mapbox.maps.plugin.logo;

public class LogoPlugin {
    private boolean enabled = true;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
