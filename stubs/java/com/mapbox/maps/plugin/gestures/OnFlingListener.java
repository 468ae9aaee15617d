// Stand-in for the Maps SDK v11 listener com.mapbox.maps.plugin.gestures.OnFlingListener (not served).
package com.mapbox.maps.plugin.gestures;

public interface OnFlingListener {
    void onFling();
}
