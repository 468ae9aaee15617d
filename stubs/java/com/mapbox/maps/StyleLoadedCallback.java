// Stand-in for the Maps SDK v11 callback com.mapbox.maps.StyleLoadedCallback (not served).
package com.mapbox.maps;

public interface StyleLoadedCallback {
    void run(StyleLoaded styleLoaded);
}
