// Stand-in for the Maps SDK v11 logger com.mapbox.maps.MapboxLogger (not served): writes to
// android.util.Log.
package com.mapbox.maps;

import android.util.Log;

public final class MapboxLogger {
    private MapboxLogger() {}

    public static void logE(String tag, String message) { Log.e(tag, message); }
    public static void logW(String tag, String message) { Log.w(tag, message); }
    public static void logI(String tag, String message) { Log.i(tag, message); }
    public static void logD(String tag, String message) { Log.d(tag, message); }
}
