// Stand-in for Flutter's io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding (not
// served).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Lacks Flutter's new-intent, user-leave-hint, window-focus and save-state listener methods.
 */
public interface ActivityPluginBinding {
    Activity getActivity();

    /** A HiddenLifecycleReference. */
    Object getLifecycle();

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);

    void removeActivityResultListener(PluginRegistry.ActivityResultListener listener);

    void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);

    void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);
}
