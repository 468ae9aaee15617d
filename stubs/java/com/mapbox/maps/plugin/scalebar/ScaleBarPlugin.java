// Stand-in for the Maps SDK v11 plugin com.mapbox.maps.plugin.scalebar.ScaleBarPlugin (not served): whether
// the scale bar is shown; nothing is drawn.
package com.mapbox.maps.plugin.scalebar;

public class ScaleBarPlugin {
    private boolean enabled = true;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
