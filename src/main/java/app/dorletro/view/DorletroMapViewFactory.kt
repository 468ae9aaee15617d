/*
 * A Mapbox Flutter platform-view factory that turns the creation arguments into MapInitOptions and
 * returns a DORLETROMapController. The constructor adapts this package's LifecycleProvider to the
 * Mapbox plugin's by delegation. create applies an optional access token, reads required and
 * optional keys from the argument map, builds the init options and hands them to the controller
 * together with the channel suffix, plugin version and event types.
 */
package app.dorletro.view

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.Lifecycle
import com.mapbox.common.MapboxOptions
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.applyDefaultParams
import com.mapbox.maps.mapbox_maps.MapboxMapFactory
import com.mapbox.maps.mapbox_maps.MapboxMapsPlugin
import com.mapbox.maps.mapbox_maps.pigeons.CameraOptions
import com.mapbox.maps.mapbox_maps.pigeons.MapOptions
import com.mapbox.maps.mapbox_maps.toCameraOptions
import com.mapbox.maps.mapbox_maps.toMapOptions
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import vn.dorletro.live.dorletro_live_maps_sdk_extension.DORLETROMapController

class DorletroMapViewFactory(
    binaryMessenger: BinaryMessenger,
    flutterAssets: FlutterPlugin.FlutterAssets,
    lifecycleProvider: LifecycleProvider
) : MapboxMapFactory(
    binaryMessenger,
    flutterAssets,
    object : MapboxMapsPlugin.LifecycleProvider {
        /**
         * Each call asks the wrapped provider, so a lifecycle it changes later is still seen.
         */
        override fun getLifecycle(): Lifecycle? {
            return lifecycleProvider.getLifecycle()
        }
    }
) {

    interface LifecycleProvider {
        fun getLifecycle(): Lifecycle?
    }
    @SuppressLint("RestrictedApi")
    override fun create(context: Context?, id: Int, args: Any?): PlatformView {
        if (context == null) {
            throw RuntimeException("Context is null, can't create MapView!")
        }

        // The arguments must be a map; null or any other type throws at this cast.
        @Suppress("UNCHECKED_CAST")
        val params = args as Map<String, Any>
        // A missing or non-String token is ignored; a string is assigned to the shared
        // MapboxOptions, so it applies beyond this view.
        params.get("accessToken")?.let { (it as? String)?.let { MapboxOptions.accessToken = it } }

        val mapOptions = params["mapOptions"] as MapOptions?
        val cameraOptions = params["cameraOptions"] as CameraOptions?
        val channelSuffix = (params["channelSuffix"] as Number).toLong()
        // A missing or non-Boolean value gives false; a missing style gives the standard Mapbox
        // style.
        val textureView = params["textureView"] as? Boolean ?: false
        val styleUri = params["styleUri"] as? String ?: "mapbox://styles/mapbox/standard"
        val pluginVersion = params["mapboxPluginVersion"] as String
        // Every element must be a Number; for example [1, 2] becomes [1L, 2L].
        val eventTypes = (params["eventTypes"] as List<*>).map { (it as Number).toLong() }
        // Without mapOptions, a builder with the context's default parameters is used; without
        // cameraOptions, null is passed on.
        val mapInitOptions = MapInitOptions(
            context,
            mapOptions = (mapOptions)?.let { it.toMapOptions(context) }
                ?: com.mapbox.maps.MapOptions.Builder().applyDefaultParams(context).build(),
            cameraOptions = (cameraOptions)?.let { it.toCameraOptions(context) },
            textureView = textureView,
            styleUri = styleUri
        )
        mapCounter.increment()

        // The controller gets the original LifecycleProvider, not the adapter given to the
        // superclass.
        return DORLETROMapController(
            context,
            mapInitOptions,
            lifecycleProvider,
            messenger,
            channelSuffix,
            pluginVersion,
            eventTypes,
        )
    }
}
