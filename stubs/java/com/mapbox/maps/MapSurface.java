// Stand-in for the Maps SDK v11 class com.mapbox.maps.MapSurface (not served): a map drawn onto an
// Android Surface (the car screen); here it owns a MapboxMap (camera and style as data) and records
// the surface's size and state; it draws nothing.
package com.mapbox.maps;

import android.content.Context;
import android.view.Surface;
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate;

public class MapSurface implements MapPluginProviderDelegate {
    private final Context context;
    private final Surface surface;
    private final MapboxMap mapboxMap;
    private int maximumFps = 60;
    private int width;
    private int height;
    private boolean created;
    private boolean started;

    public MapSurface(Context context, Surface surface, MapInitOptions mapInitOptions) {
        this.context = context;
        this.surface = surface;
        this.mapboxMap = new MapboxMap(mapInitOptions);
    }

    public MapSurface(Context context, Surface surface) {
        this(context, surface, new MapInitOptions(context));
    }

    @Override
    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    public MapboxMap getMapboxMapDeprecated() {
        return mapboxMap;
    }

    public Context getContext() {
        return context;
    }

    public Surface getSurface() {
        return surface;
    }

    public void setMaximumFps(int fps) {
        maximumFps = fps;
    }

    public int getMaximumFps() {
        return maximumFps;
    }

    public void surfaceCreated() {
        created = true;
    }

    public void surfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void surfaceDestroyed() {
        created = false;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public boolean isSurfaceCreated() { return created; }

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

    public void onLowMemory() {}
}
