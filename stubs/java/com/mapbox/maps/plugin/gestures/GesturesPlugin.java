// Stand-in for the Maps SDK v11 gestures plugin com.mapbox.maps.plugin.gestures.GesturesPlugin (not
// served): the view's touches go to the served gesture detectors (mapbox-android-gestures'
// AndroidGesturesManager); a move pans the camera, and each recognised move, rotate, scale, shove or
// fling is handed to the registered listeners.
package com.mapbox.maps.plugin.gestures;

import android.content.Context;
import android.view.MotionEvent;
import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.android.gestures.ShoveGestureDetector;
import com.mapbox.android.gestures.StandardGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.CameraState;
import com.mapbox.maps.MapboxMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GesturesPlugin {
    private final MapboxMap map;
    private final List<OnMoveListener> moveListeners = new CopyOnWriteArrayList<>();
    private final List<OnRotateListener> rotateListeners = new CopyOnWriteArrayList<>();
    private final List<OnScaleListener> scaleListeners = new CopyOnWriteArrayList<>();
    private final List<OnShoveListener> shoveListeners = new CopyOnWriteArrayList<>();
    private final List<OnFlingListener> flingListeners = new CopyOnWriteArrayList<>();
    private final Context context;
    private AndroidGesturesManager manager;

    public GesturesPlugin(MapboxMap map, Context context) {
        this.map = map;
        this.context = context;
    }

    public void addOnMoveListener(OnMoveListener l) { moveListeners.add(l); }
    public void removeOnMoveListener(OnMoveListener l) { moveListeners.remove(l); }
    public void addOnRotateListener(OnRotateListener l) { rotateListeners.add(l); }
    public void removeOnRotateListener(OnRotateListener l) { rotateListeners.remove(l); }
    public void addOnScaleListener(OnScaleListener l) { scaleListeners.add(l); }
    public void removeOnScaleListener(OnScaleListener l) { scaleListeners.remove(l); }
    public void addOnShoveListener(OnShoveListener l) { shoveListeners.add(l); }
    public void removeOnShoveListener(OnShoveListener l) { shoveListeners.remove(l); }
    public void addOnFlingListener(OnFlingListener l) { flingListeners.add(l); }
    public void removeOnFlingListener(OnFlingListener l) { flingListeners.remove(l); }

    /** Feeds a touch of the map's view to the detectors; true when a gesture used it. */
    public boolean onTouchEvent(MotionEvent event) {
        if (context == null) return false;
        if (manager == null) manager = createManager();
        return manager.onTouchEvent(event);
    }

    private AndroidGesturesManager createManager() {
        AndroidGesturesManager m = new AndroidGesturesManager(context);
        m.setMoveGestureListener(new MoveGestureDetector.OnMoveGestureListener() {
            @Override
            public boolean onMoveBegin(MoveGestureDetector detector) {
                for (OnMoveListener l : moveListeners) l.onMoveBegin(detector);
                return true;
            }

            @Override
            public boolean onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
                boolean handled = false;
                for (OnMoveListener l : moveListeners) handled |= l.onMove(detector);
                if (!handled) pan(distanceX, distanceY);
                return true;
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector, float velocityX, float velocityY) {
                for (OnMoveListener l : moveListeners) l.onMoveEnd(detector);
            }
        });
        m.setRotateGestureListener(new RotateGestureDetector.SimpleOnRotateGestureListener() {
            @Override
            public boolean onRotateBegin(RotateGestureDetector detector) {
                for (OnRotateListener l : rotateListeners) l.onRotateBegin(detector);
                return true;
            }

            @Override
            public boolean onRotate(RotateGestureDetector detector, float rotationDegreesSinceLast, float rotationDegreesSinceFirst) {
                for (OnRotateListener l : rotateListeners) l.onRotate(detector);
                // Rotation here turns the camera about its center; the SDK rotates about the point
                // between the fingers.
                map.setCamera(new CameraOptions.Builder().bearing(map.getCameraState().getBearing() - rotationDegreesSinceLast).build());
                return true;
            }

            @Override
            public void onRotateEnd(RotateGestureDetector detector, float velocityX, float velocityY, float angularVelocity) {
                for (OnRotateListener l : rotateListeners) l.onRotateEnd(detector);
            }
        });
        m.setStandardScaleGestureListener(new StandardScaleGestureDetector.SimpleStandardOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(StandardScaleGestureDetector detector) {
                for (OnScaleListener l : scaleListeners) l.onScaleBegin(detector);
                return true;
            }

            @Override
            public boolean onScale(StandardScaleGestureDetector detector) {
                for (OnScaleListener l : scaleListeners) l.onScale(detector);
                // Zoom here changes about the camera center; the SDK's pinch keeps the point under
                // the fingers in place.
                double zoom = map.getCameraState().getZoom() + Math.log(detector.getScaleFactor()) / Math.log(2);
                map.setCamera(new CameraOptions.Builder().zoom(zoom).build());
                return true;
            }

            @Override
            public void onScaleEnd(StandardScaleGestureDetector detector, float velocityX, float velocityY) {
                for (OnScaleListener l : scaleListeners) l.onScaleEnd(detector);
            }
        });
        m.setShoveGestureListener(new ShoveGestureDetector.SimpleOnShoveGestureListener() {
            @Override
            public boolean onShoveBegin(ShoveGestureDetector detector) {
                for (OnShoveListener l : shoveListeners) l.onShoveBegin(detector);
                return true;
            }

            @Override
            public boolean onShove(ShoveGestureDetector detector, float deltaPixelsSinceLast, float deltaPixelsSinceStart) {
                for (OnShoveListener l : shoveListeners) l.onShove(detector);
                map.setCamera(new CameraOptions.Builder().pitch(map.getCameraState().getPitch() - deltaPixelsSinceLast * 0.1).build());
                return true;
            }

            @Override
            public void onShoveEnd(ShoveGestureDetector detector, float velocityX, float velocityY) {
                for (OnShoveListener l : shoveListeners) l.onShoveEnd(detector);
            }
        });
        m.setStandardGestureListener(new StandardGestureDetector.SimpleStandardOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling only reaches the listeners here; the SDK also carries the camera on with
                // the fling's velocity.
                for (OnFlingListener l : flingListeners) l.onFling();
                return true;
            }
        });
        return m;
    }

    /** Pans by screen pixels: at zoom z one pixel spans 360 / (512 * 2^z) degrees of longitude. */
    private void pan(float dx, float dy) {
        // This pan moves the center by one flat degree scale on both axes and ignores bearing and
        // pitch; the SDK drags the camera through the map's projection, so a rotated or tilted map
        // follows the finger.
        CameraState state = map.getCameraState();
        double degreesPerPixel = 360.0 / (512.0 * Math.pow(2, state.getZoom()));
        Point c = state.getCenter();
        double lat = Math.max(-85.0, Math.min(85.0, c.latitude() - dy * degreesPerPixel));
        map.setCamera(new CameraOptions.Builder().center(Point.fromLngLat(c.longitude() + dx * degreesPerPixel, lat)).build());
    }
}
