/*
 * Registers the platform-view factory for the live map view, then lets the base Mapbox plugin
 * finish its own engine setup.
 */
package app.dorletro.view

import androidx.lifecycle.Lifecycle
import com.mapbox.maps.mapbox_maps.MapboxMapsPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin

class LiveMapsPlugin : MapboxMapsPlugin() {
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        flutterPluginBinding.platformViewRegistry.registerViewFactory(
            "plugins.flutter.io/dorletro_live_maps",
            DorletroMapViewFactory(flutterPluginBinding.binaryMessenger, flutterPluginBinding.flutterAssets, object : DorletroMapViewFactory.LifecycleProvider {
                // Reads the plugin's lifecycle each time it is asked, so the factory sees the
                // current value, which may be null.
                override fun getLifecycle(): Lifecycle? {
                    return this@LiveMapsPlugin.lifecycle
                }
            }))
        super.onAttachedToEngine(flutterPluginBinding)
    }
}
