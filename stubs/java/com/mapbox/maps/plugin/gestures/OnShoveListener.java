// Stand-in for the Maps SDK v11 listener com.mapbox.maps.plugin.gestures.OnShoveListener (not served).
package com.mapbox.maps.plugin.gestures;

import com.mapbox.android.gestures.ShoveGestureDetector;

public interface OnShoveListener {
    void onShoveBegin(ShoveGestureDetector detector);

    void onShove(ShoveGestureDetector detector);

    void onShoveEnd(ShoveGestureDetector detector);
}
