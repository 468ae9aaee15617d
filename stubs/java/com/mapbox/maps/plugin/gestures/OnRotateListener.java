// Stand-in for the Maps SDK v11 listener com.mapbox.maps.plugin.gestures.OnRotateListener (not served).
package com.mapbox.maps.plugin.gestures;

import com.mapbox.android.gestures.RotateGestureDetector;

public interface OnRotateListener {
    void onRotateBegin(RotateGestureDetector detector);

    void onRotate(RotateGestureDetector detector);

    void onRotateEnd(RotateGestureDetector detector);
}
