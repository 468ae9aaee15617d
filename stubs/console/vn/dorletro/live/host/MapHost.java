// Part of the start's host console (not a test): the Dart widget's side of embedding a platform
// view (creation params as the widget sends them, the view disposed when the widget goes), pigeon
// records in a message as Dart's pigeon code sends them, and a
// read-out of the Mapbox stand-in's state behind a map view (camera, style, puck), and a finger
// drag on a view.
package vn.dorletro.live.host;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.mapbox_maps.pigeons.CameraOptions;
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils;
import io.flutter.plugin.platform.PlatformView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.shadows.ShadowLooper;

final class MapHost {
    private MapHost() {}

    /** The map widget sends its camera as a pigeon CameraOptions; a JSON object stands for it here. */
    static Object creationParams(Object params) {
        if (!(params instanceof Map)) return params;
        Map<String, Object> map = new HashMap<>((Map<String, Object>) params);
        if (map.get("cameraOptions") instanceof Map) map.put("cameraOptions", CameraOptions.Companion.fromMap((Map<?, ?>) map.get("cameraOptions")));
        return map;
    }

    /**
     * Pigeon records as Dart sends them: a JSON object {"@Name": [fields...]} becomes the record
     * unnamed.Name built by its fromList (lists and maps are walked).
     */
    static Object records(Object value) {
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) value) out.add(records(item));
            return out;
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1) {
                Object key = map.keySet().iterator().next();
                if (key instanceof String && ((String) key).startsWith("@")) {
                    try {
                        Class<?> type = Class.forName("unnamed." + ((String) key).substring(1));
                        Object companion = type.getField("Companion").get(null);
                        return companion.getClass().getMethod("fromList", List.class).invoke(companion, records(map.get(key)));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("no pigeon record " + key, e);
                    }
                }
            }
            Map<Object, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) out.put(e.getKey(), records(e.getValue()));
            return out;
        }
        return value;
    }

    static String state(PlatformView view) {
        View v = view.getView();
        if (!(v instanceof MapView)) return "not a map view: " + (v == null ? "disposed" : v.getClass().getSimpleName());
        MapView mapView = (MapView) v;
        MapboxMap map = mapView.getMapboxMap();
        LocationComponentPlugin puck = LocationComponentUtils.getLocationComponent(mapView);
        return "camera " + map.getCameraState()
                + "\nstyle " + (map.getStyle() == null ? "loading" : map.getStyle().toString())
                + "\npuck " + (puck.getEnabled() ? "on" : "off") + " at " + (puck.getPuckPosition() == null ? "none" : puck.getPuckPosition().toJson())
                + " bearing " + puck.getPuckBearing()
                + "\nanimations " + CameraAnimationsUtils.getCamera(mapView).getRunningAnimatorCount() + ", maximumFps " + mapView.getMaximumFps();
    }

    /** One finger from (x1,y1) to (x2,y2) in ten steps, 16 ms apart. */
    static String drag(PlatformView view, float x1, float y1, float x2, float y2) {
        View v = view.getView();
        if (v == null) return "disposed";
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10f, y1 + (y2 - y1) * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
        return "dragged";
    }
}
