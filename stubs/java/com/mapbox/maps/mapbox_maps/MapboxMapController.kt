// Stand-in for the mapbox_maps_flutter Android class com.mapbox.maps.mapbox_maps.MapboxMapController
// (not served; the project's DORLETROMapController extends it): the platform view of one map. It
// makes the MapView, follows the Activity's lifecycle (start/stop/destroy), and opens the per-map
// MethodChannel "plugins.flutter.io.<channelSuffix>"; the plugin's own per-map pigeon APIs are left
// out (the project calls none of them).
package com.mapbox.maps.mapbox_maps

import android.content.Context
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

open class MapboxMapController(
    context: Context,
    mapInitOptions: MapInitOptions,
    private val lifecycleProvider: MapboxMapsPlugin.LifecycleProvider,
    messenger: BinaryMessenger,
    val channelSuffix: Long,
    val pluginVersion: String,
    val eventTypes: List<Long>,
) : PlatformView, DefaultLifecycleObserver {
    protected var mapView: MapView? = MapView(context, mapInitOptions)
    protected val methodChannel: MethodChannel = MethodChannel(messenger, "plugins.flutter.io.$channelSuffix")

    init {
        lifecycleProvider.getLifecycle()?.addObserver(this)
        mapView?.onStart()
    }

    /** The map view of this controller (null once disposed). */
    fun getMap(): MapView? = mapView

    override fun getView(): View? = mapView

    override fun onStart(owner: LifecycleOwner) {
        mapView?.onStart()
    }

    override fun onStop(owner: LifecycleOwner) {
        mapView?.onStop()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        dispose()
    }

    override fun dispose() {
        val view = mapView ?: return
        lifecycleProvider.getLifecycle()?.removeObserver(this)
        methodChannel.setMethodCallHandler(null)
        view.onStop()
        view.onDestroy()
        mapView = null
    }
}
