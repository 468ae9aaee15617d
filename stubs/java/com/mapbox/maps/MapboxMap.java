// Stand-in for the Maps SDK v11 class com.mapbox.maps.MapboxMap (not served): holds the camera and
// the style as data, loads a style (a URI is only recorded, a JSON style's layers and sources are
// read; nothing is fetched or drawn) on the main looper as the renderer would, tells listeners about
// camera changes and loaded styles, and keeps the map's plugins.
package com.mapbox.maps;

import android.os.Handler;
import android.os.Looper;
import com.mapbox.bindgen.Value;
import com.mapbox.common.Cancelable;
import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData;
import com.mapbox.maps.extension.observable.eventdata.StyleLoadedEventData;
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener;
import com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * setCamera merges the non-null options into the current state, clamping zoom to 0–25.5 and pitch
 * to 0–85, and tells camera listeners only when some field changed. loadStyle makes the new Style
 * current at once but loads it in a main-looper task, which does nothing if the map was destroyed
 * or a later loadStyle replaced it. That task parses a JSON style's sources and layers, then
 * calls, in order, the load's own callback, the getStyle waiters, the subscribeStyleLoaded
 * callbacks and the style-loaded listeners. getStyle returns null until then. onDestroy drops
 * every listener and waiter.
 */
public class MapboxMap {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnCameraChangeListener> cameraListeners = new CopyOnWriteArrayList<>();
    private final List<OnStyleLoadedListener> styleLoadedListeners = new CopyOnWriteArrayList<>();
    private final List<StyleLoadedCallback> styleLoadedCallbacks = new CopyOnWriteArrayList<>();
    private final List<Style.OnStyleLoaded> waitingForStyle = new ArrayList<>();
    private final Map<Class<?>, Object> plugins = new HashMap<>();
    private CameraState cameraState = new CameraState(Point.fromLngLat(0.0, 0.0), new EdgeInsets(0, 0, 0, 0), 0, 0, 0);
    private Style style;
    private boolean destroyed;

    MapboxMap(MapInitOptions options) {
        if (options.getCameraOptions() != null) setCamera(options.getCameraOptions());
        if (options.getStyleUri() != null) loadStyle(options.getStyleUri());
    }

    /** The plugin of this type for this map, made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T plugin(Class<T> type, Function<MapboxMap, T> create) {
        Object plugin = plugins.get(type);
        if (plugin == null) {
            plugin = create.apply(this);
            plugins.put(type, plugin);
        }
        return (T) plugin;
    }

    public CameraState getCameraState() {
        return cameraState;
    }

    public void setCamera(CameraOptions options) {
        CameraState old = cameraState;
        cameraState = new CameraState(
                options.getCenter() != null ? options.getCenter() : old.getCenter(),
                options.getPadding() != null ? options.getPadding() : old.getPadding(),
                options.getZoom() != null ? Math.max(0.0, Math.min(25.5, options.getZoom())) : old.getZoom(),
                options.getBearing() != null ? options.getBearing() : old.getBearing(),
                options.getPitch() != null ? Math.max(0.0, Math.min(85.0, options.getPitch())) : old.getPitch());
        if (sameCamera(old, cameraState)) return;
        CameraChangedEventData event = new CameraChangedEventData(System.currentTimeMillis(), null);
        for (OnCameraChangeListener listener : cameraListeners) listener.onCameraChanged(event);
    }

    private static boolean sameCamera(CameraState a, CameraState b) {
        return a.getCenter().equals(b.getCenter()) && a.getPadding().equals(b.getPadding()) && a.getZoom() == b.getZoom()
                && a.getBearing() == b.getBearing() && a.getPitch() == b.getPitch();
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListeners.add(listener);
    }

    public void removeOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListeners.remove(listener);
    }

    public void addOnStyleLoadedListener(OnStyleLoadedListener listener) {
        styleLoadedListeners.add(listener);
    }

    public void removeOnStyleLoadedListener(OnStyleLoadedListener listener) {
        styleLoadedListeners.remove(listener);
    }

    public Cancelable subscribeStyleLoaded(StyleLoadedCallback callback) {
        styleLoadedCallbacks.add(callback);
        return () -> styleLoadedCallbacks.remove(callback);
    }

    public void loadStyle(String styleUri) {
        loadStyle(styleUri, null);
    }

    /** The style loads on the main looper; persistent layers of the previous style carry over. */
    public void loadStyle(String styleUri, Style.OnStyleLoaded onStyleLoaded) {
        Style next = new Style(styleUri);
        if (style != null) next.keepPersistentLayers(style);
        style = next;
        long begin = System.currentTimeMillis();
        main.post(() -> {
            if (destroyed || style != next) return;
            if (styleUri.trim().startsWith("{")) readStyleJson(next, styleUri);
            next.markLoaded();
            if (onStyleLoaded != null) onStyleLoaded.onStyleLoaded(next);
            List<Style.OnStyleLoaded> waiting = new ArrayList<>(waitingForStyle);
            waitingForStyle.clear();
            for (Style.OnStyleLoaded callback : waiting) callback.onStyleLoaded(next);
            long end = System.currentTimeMillis();
            for (StyleLoadedCallback callback : styleLoadedCallbacks) callback.run(new StyleLoaded(begin, end));
            for (OnStyleLoadedListener listener : styleLoadedListeners) listener.onStyleLoaded(new StyleLoadedEventData(begin, end));
        });
    }

    @SuppressWarnings("unchecked")
    private static void readStyleJson(Style style, String json) {
        Value value = Value.fromJson(json).getValue();
        if (value == null || !(value.getContents() instanceof Map)) return;
        Map<String, Value> root = (Map<String, Value>) value.getContents();
        Value sources = root.get("sources");
        if (sources != null && sources.getContents() instanceof Map) {
            for (Map.Entry<String, Value> e : ((Map<String, Value>) sources.getContents()).entrySet()) {
                style.addStyleSource(e.getKey(), e.getValue());
            }
        }
        Value layers = root.get("layers");
        if (layers != null && layers.getContents() instanceof List) {
            for (Value layer : (List<Value>) layers.getContents()) style.addStyleLayer(layer, null);
        }
    }

    /** The style once it has loaded, else null. */
    public Style getStyle() {
        return style != null && style.isStyleLoaded() ? style : null;
    }

    public Style getStyleDeprecated() {
        return getStyle();
    }

    /** Calls back now if the style has loaded, else when it does. */
    public void getStyle(Style.OnStyleLoaded onStyleLoaded) {
        Style loaded = getStyle();
        if (loaded != null) onStyleLoaded.onStyleLoaded(loaded);
        else waitingForStyle.add(onStyleLoaded);
    }

    public boolean isStyleLoaded() {
        return getStyle() != null;
    }

    void onDestroy() {
        destroyed = true;
        cameraListeners.clear();
        styleLoadedListeners.clear();
        styleLoadedCallbacks.clear();
        waitingForStyle.clear();
    }

    public boolean isValid() {
        return !destroyed;
    }
}
