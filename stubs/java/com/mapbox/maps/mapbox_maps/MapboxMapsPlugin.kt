// Stand-in for the mapbox_maps_flutter Android plugin class com.mapbox.maps.mapbox_maps.MapboxMapsPlugin
// (not served; the project's LiveMapsPlugin extends it): registers the plugin's own map view type
// "plugins.flutter.io/mapbox_maps" and keeps the Activity's lifecycle for the map views it makes.
package com.mapbox.maps.mapbox_maps

import androidx.lifecycle.Lifecycle
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference

open class MapboxMapsPlugin : FlutterPlugin, ActivityAware {
    /** The attached Activity's lifecycle, null while no Activity is attached. */
    protected var lifecycle: Lifecycle? = null

    interface LifecycleProvider {
        fun getLifecycle(): Lifecycle?
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        flutterPluginBinding.platformViewRegistry.registerViewFactory(
            "plugins.flutter.io/mapbox_maps",
            MapboxMapFactory(flutterPluginBinding.binaryMessenger, flutterPluginBinding.flutterAssets,
                object : LifecycleProvider {
                    override fun getLifecycle(): Lifecycle? = lifecycle
                })
        )
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        lifecycle = (binding.lifecycle as? HiddenLifecycleReference)?.lifecycle
    }

    override fun onDetachedFromActivityForConfigChanges() {
        lifecycle = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        lifecycle = null
    }
}
