// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine (not served): no Dart VM; its
// DartExecutor is the messenger whose Dart end the host console and the tests drive. It keeps the
// plugins, attaches them to the engine and to the Activity that shows the engine, and hands that
// Activity's results on to them.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.lifecycle.Lifecycle;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;
import io.flutter.plugin.platform.PlatformViewsController;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterRenderer renderer = new FlutterRenderer();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final Plugins plugins;

    /**
     * Registers no plugins; Flutter's constructor by default adds the generated plugins through
     * GeneratedPluginRegister.
     */
    public FlutterEngine(Context context) {
        plugins = new Plugins(context.getApplicationContext());
    }

    public DartExecutor getDartExecutor() { return dartExecutor; }

    public FlutterRenderer getRenderer() { return renderer; }

    public PlatformViewsController getPlatformViewsController() { return platformViewsController; }

    public PluginRegistry getPlugins() { return plugins; }

    /** The Activity side of the plugin registry, driven by FlutterActivity. */
    public Plugins getActivityControlSurface() { return plugins; }

    /**
     * Flutter's destroy also shuts down the Dart executor, platform views and native engine; here
     * only the plugins are detached and removed.
     */
    public void destroy() {
        plugins.detachFromActivity();
        for (FlutterPlugin plugin : new ArrayList<>(plugins.plugins.values())) {
            plugin.onDetachedFromEngine(plugins.binding);
        }
        plugins.plugins.clear();
    }

    public final class Plugins implements PluginRegistry, ActivityPluginBinding {
        private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
        private final FlutterPlugin.FlutterPluginBinding binding;
        private final List<ActivityResultListener> resultListeners = new ArrayList<>();
        private final List<RequestPermissionsResultListener> permissionListeners = new ArrayList<>();
        private Activity activity;
        private HiddenLifecycleReference lifecycle;

        Plugins(Context applicationContext) {
            binding = new FlutterPlugin.FlutterPluginBinding(applicationContext, FlutterEngine.this);
        }

        @Override
        public void add(FlutterPlugin plugin) {
            if (has(plugin.getClass())) return;
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(binding);
            // Only ActivityAware plugins get a second attach; Flutter's registry also attaches
            // ServiceAware, BroadcastReceiverAware and ContentProviderAware plugins.
            if (activity != null && plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(this);
        }

        @Override
        public boolean has(Class<? extends FlutterPlugin> pluginClass) { return plugins.containsKey(pluginClass); }

        @Override
        public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) { return plugins.get(pluginClass); }

        public void attachToActivity(Activity activity, Lifecycle lifecycle) {
            detachFromActivity();
            this.activity = activity;
            this.lifecycle = new HiddenLifecycleReference(lifecycle);
            for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
                if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(this);
            }
        }

        public void detachFromActivity() {
            if (activity == null) return;
            // Every detach is a full onDetachedFromActivity; this stub never calls the
            // config-change detach and reattach methods Flutter uses when an Activity is
            // recreated.
            for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
                if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
            }
            activity = null;
            resultListeners.clear();
            permissionListeners.clear();
        }

        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean handled = false;
            for (ActivityResultListener l : new ArrayList<>(resultListeners)) handled |= l.onActivityResult(requestCode, resultCode, data);
            return handled;
        }

        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean handled = false;
            for (RequestPermissionsResultListener l : new ArrayList<>(permissionListeners)) {
                handled |= l.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            return handled;
        }

        @Override public Activity getActivity() { return activity; }

        @Override public Object getLifecycle() { return lifecycle; }

        @Override public void addActivityResultListener(ActivityResultListener l) { resultListeners.add(l); }

        @Override public void removeActivityResultListener(ActivityResultListener l) { resultListeners.remove(l); }

        @Override public void addRequestPermissionsResultListener(RequestPermissionsResultListener l) { permissionListeners.add(l); }

        @Override public void removeRequestPermissionsResultListener(RequestPermissionsResultListener l) { permissionListeners.remove(l); }
    }
}
