// Stand-in for Flutter's io.flutter.embedding.engine.plugins.FlutterPlugin (not served).
package io.flutter.embedding.engine.plugins;

import android.content.Context;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /** Where the app's Flutter assets lie inside the APK's assets. */
    interface FlutterAssets {
        /**
         * Only the by-name lookup; Flutter's FlutterAssets also looks up by name with a package
         * and by subpath.
         */
        String getAssetFilePathByName(String assetFileName);
    }

    class FlutterPluginBinding {
        private final Context applicationContext;
        private final FlutterEngine flutterEngine;

        public FlutterPluginBinding(Context applicationContext, FlutterEngine flutterEngine) {
            this.applicationContext = applicationContext;
            this.flutterEngine = flutterEngine;
        }

        public Context getApplicationContext() { return applicationContext; }

        public FlutterEngine getFlutterEngine() { return flutterEngine; }

        public BinaryMessenger getBinaryMessenger() { return flutterEngine.getDartExecutor(); }

        public TextureRegistry getTextureRegistry() { return flutterEngine.getRenderer(); }

        public PlatformViewRegistry getPlatformViewRegistry() { return flutterEngine.getPlatformViewsController(); }

        public FlutterAssets getFlutterAssets() { return assetFileName -> "flutter_assets/" + assetFileName; }
    }
}
