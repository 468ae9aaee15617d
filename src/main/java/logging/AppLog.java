package logging;

import android.util.Log;

/**
 * The app's log: each call writes its arguments, joined, to the Android log under the tag "AppLog".
 */
public final class AppLog {
    private static final String TAG = "AppLog";

    private AppLog() {
    }

    public static void log(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(part);
        }
        Log.d(TAG, text.toString());
    }

    public static void info(String... parts) {
        Log.i(TAG, String.join(" ", parts));
    }

    public static void debug(String... parts) {
        Log.d(TAG, String.join(" ", parts));
    }

    public static void logError(Throwable error) {
        Log.e(TAG, Log.getStackTraceString(error));
    }
}
