/*
 * A Mapbox Flutter map controller that attaches a MapViewController to the same map view and
 * method channel as its superclass. The delegate's messenger wraps the plugin messenger with the
 * channel id as text, and the delegate is disposed before the superclass.
 */
package vn.dorletro.live.dorletro_live_maps_sdk_extension

import android.content.Context
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.mapbox_maps.MapboxMapController
import com.mapbox.maps.mapbox_maps.MapboxMapsPlugin
import io.flutter.plugin.common.BinaryMessenger
import app.dorletro.view.ChannelSuffixMessenger
import app.dorletro.view.MapViewController

class DORLETROMapController(
    context: Context,
    mapInitOptions: MapInitOptions,
    lifecycleProvider: MapboxMapsPlugin.LifecycleProvider,
    messenger: BinaryMessenger,
    channelId: Long,
    pluginVersion: String,
    eventTypes: List<Long>
) : MapboxMapController(
    context,
    mapInitOptions,
    lifecycleProvider,
    messenger,
    channelId,
    pluginVersion,
    eventTypes
) {
    private val controllerDelegate: MapViewController
    private val messenger: BinaryMessenger

    init {
        this.messenger = messenger
        val suffixMessenger = ChannelSuffixMessenger(this.messenger, channelId.toString())
        controllerDelegate = MapViewController(
            context,
            mapView!!,
            suffixMessenger,
            methodChannel
        )
        controllerDelegate.attach()
    }

    override fun dispose() {
        // The delegate is released before the superclass disposes the map.
        controllerDelegate.dispose()
        super.dispose()
    }
}
