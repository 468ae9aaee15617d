// Stand-in for the Maps SDK v11 view com.mapbox.maps.MapView (not served): a plain FrameLayout
// that owns a MapboxMap (camera and style as data) and hands its touches to the gestures plugin;
// it draws nothing.
package com.mapbox.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate;
import com.mapbox.maps.plugin.gestures.GesturesUtils;

public class MapView extends FrameLayout implements MapPluginProviderDelegate {
    private final MapboxMap mapboxMap;
    private final MapInitOptions mapInitOptions;
    private int maximumFps = 60;
    private boolean started;

    public MapView(Context context) {
        this(context, new MapInitOptions(context));
    }

    public MapView(Context context, MapInitOptions mapInitOptions) {
        super(context);
        this.mapInitOptions = mapInitOptions;
        this.mapboxMap = new MapboxMap(mapInitOptions);
    }

    @Override
    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    public MapboxMap getMapboxMapDeprecated() {
        return mapboxMap;
    }

    public MapInitOptions getMapInitOptions() {
        return mapInitOptions;
    }

    public int getMaximumFps() {
        return maximumFps;
    }

    /**
     * Only stored here; in the Maps SDK it caps the frame rate the map renders at.
     */
    public void setMaximumFps(int fps) {
        maximumFps = fps;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return GesturesUtils.getGestures(this).onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        started = false;
        mapboxMap.onDestroy();
    }

    /**
     * Does nothing here; in the Maps SDK it asks the map to reduce its memory use.
     */
    public void onLowMemory() {}
}
