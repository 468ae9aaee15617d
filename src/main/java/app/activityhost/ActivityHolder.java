/*
 * Holds one activity and one host callback in static fields for the whole process. Setters replace
 * them and getters return the last value set, or null. Being static, the activity stays reachable
 * until it is replaced or set to null.
 */
package app.activityhost;

import android.annotation.SuppressLint;
import android.app.Activity;

import app.callbacks.HostCallback;

import org.jetbrains.annotations.Nullable;

@SuppressLint({"StaticFieldLeak"})
public final class ActivityHolder {
    @Nullable
    private static Activity activity;

    @Nullable
    private static HostCallback callback;

    @Nullable
    public static final Activity getCurrentActivity() {
        return activity;
    }

    @Nullable
    public static final HostCallback getCurrentCallback() {
        return callback;
    }

    public static final void setCurrentActivity(@Nullable Activity activity) {
        ActivityHolder.activity = activity;
    }

    public static final void setCurrentCallback(@Nullable HostCallback callback) {
        ActivityHolder.callback = callback;
    }
}
