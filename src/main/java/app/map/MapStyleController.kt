/*
 * Connects a car map surface to a map style and lets callers edit that style. The style URL and an
 * image cache live in the companion object, so all instances share them and they outlive any
 * single surface. Attaching a surface loads the stored style, listens for style-loaded events and
 * replays the cached images. Each loaded style then reports its URI and a ready flag of true, and
 * detaching reports false. The edit methods apply their changes inside a getStyle callback and do
 * nothing when no map is available.
 */
package app.map

import android.graphics.Bitmap
import androidx.car.app.CarContext
import app.auto.CarBridgePlugin
import com.mapbox.common.toValue
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapSurface
import com.mapbox.maps.extension.observable.eventdata.StyleLoadedEventData
import com.mapbox.maps.plugin.LocationPuck3D
import com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils

class MapStyleController(context: CarContext) : MapSurfaceComponent(context), OnStyleLoadedListener {

    companion object {
        const val revision = 0
        /**
         * Keyed by image ID, so re-adding an ID replaces its bitmap; nothing in this class removes
         * entries, so every cached image is replayed on each attach and style change.
         */
        private val pendingImages = mutableMapOf<String, Bitmap>()
        /**
         * Shared across instances, so a URL set by setStyleUrl is the one loaded when a surface
         * next attaches.
         */
        private var styleUrl =
            "https://resources.example/new_traffic_tile/live_street_production_localhost.json"
    }

    /**
     * Each style load reports the style URI and sets map-ready to true.
     */
    override fun onStyleLoaded(eventData: StyleLoadedEventData) {
        // Safe calls skip a report when the plugin or its API is null; each callback only unwraps
        // its result with getOrNull.
        CarBridgePlugin.getInstance()?.getTemplateApi()?.onMapStyleLoaded(mapboxMap?.styleDeprecated?.styleURI) { it.getOrNull() }
        CarBridgePlugin.getInstance()?.getAlertChannel()?.carMapReadyStatusChanged(true) { it.getOrNull() }
    }

    override fun onSurfaceAttached(mapSurface: MapSurface) {
        mapSurface.mapboxMap.loadStyle(styleUrl)
        mapSurface.mapboxMap.addOnStyleLoadedListener(this)

        // Each addImage call here stores the same ID and bitmap again, so replaying does not grow
        // the cache.
        pendingImages.forEach { (id, bitmap) ->
            addImage(id, bitmap)
        }
    }

    override fun onSurfaceDetached(mapSurface: MapSurface) {
        mapSurface.mapboxMap.removeOnStyleLoadedListener(this)
        // Reverses the ready flag that onStyleLoaded sets to true.
        CarBridgePlugin.getInstance()?.getAlertChannel()?.carMapReadyStatusChanged(false) { it.getOrNull() }
    }

    override fun onReset() {
    }

    fun addImage(id: String, image: Bitmap) {
        // The image is cached before the style lookup, so it is kept even when no surface is
        // attached yet.
        pendingImages[id] = image
        mapSurface?.mapboxMap?.getStyle { style ->
            val scaledWidth = image.width * 2
            val scaledHeight = image.height * 2
            val scaledImage = Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, true)
            style.addImage(id, scaledImage)
        }
    }

    fun addPersistentStyleLayer(
        properties: String,
        layerPositionLayerId: String?,
        layerPositionAboveLayerId: String?,
        layerPositionBelowLayerId: Long?
    ) {
        // toInt keeps the low 32 bits of the Long index, so 4294967297 becomes 1; null is passed
        // through unchanged.
        mapboxMap?.getStyle { style ->
            style.addPersistentStyleLayer(
                properties.toValue(),
                LayerPosition(
                    layerPositionLayerId,
                    layerPositionAboveLayerId,
                    layerPositionBelowLayerId?.toInt()
                )
            )
        }
    }

    fun addStyleLayer(
        properties: String,
        layerPositionLayerId: String?,
        layerPositionAboveLayerId: String?,
        layerPositionBelowLayerId: Long?
    ) {
        mapboxMap?.getStyle { style ->
            style.addStyleLayer(
                properties.toValue(),
                LayerPosition(
                    layerPositionLayerId,
                    layerPositionAboveLayerId,
                    layerPositionBelowLayerId?.toInt()
                )
            )
        }
    }

    fun addStyleSource(sourceId: String, properties: String) {
        mapboxMap?.getStyle { style -> style.addStyleSource(sourceId, properties.toValue()) }
    }

    fun moveStyleLayer(
        layerId: String,
        layerPositionLayerId: String?,
        layerPositionAboveLayerId: String?,
        layerPositionBelowLayerId: Long?
    ) {
        mapboxMap?.getStyle { style ->
            style.moveStyleLayer(
                layerId,
                LayerPosition(
                    layerPositionLayerId,
                    layerPositionAboveLayerId,
                    layerPositionBelowLayerId?.toInt()
                )
            )
        }
    }

    fun removeStyleLayer(layerId: String) {
        mapboxMap?.getStyle { style -> style.removeStyleLayer(layerId) }
    }

    fun removeStyleSource(sourceId: String) {
        mapboxMap?.getStyle { style -> style.removeStyleSource(sourceId) }
    }

    fun setStyleLayerProperties(layerId: String, properties: String) {
        mapboxMap?.getStyle { style ->
            style.setStyleLayerProperties(layerId, properties.toValue())
        }
    }

    fun setStyleSourceProperties(sourceId: String, properties: String) {
        mapboxMap?.getStyle { style ->
            style.setStyleSourceProperties(sourceId, properties.toValue())
        }
    }

    /**
     * Unlike the string-based setters, data is converted with ValueConverter rather than with
     * toValue.
     */
    fun setStyleImportConfigProperty(id: String, name: String, data: Any) {
        mapboxMap?.getStyle { style ->
            style.setStyleImportConfigProperty(
                id,
                name,
                ValueConverter.toValue(data)
            )
        }
    }

    fun setStyleUrl(style: String) {
        // The URL is stored first, so a later attach loads it even when no surface is attached
        // now.
        styleUrl = style
        mapSurface?.mapboxMap?.loadStyle(styleUrl)

        // Replays cached images into the newly loading style.
        pendingImages.forEach { (id, bitmap) ->
            addImage(id, bitmap)
        }
    }

    fun updateModelSettings(
        url: String,
        additionalValue: Double,
        modelScaleExpression: String,
        modelRotation: List<Double>
    ) {
        // Without a surface nothing happens, and the settings are not kept for later.
        mapSurface?.let { mapSurface ->
            LocationComponentUtils.getLocationComponent(mapSurface).updateSettings {
                // One scalar scales all three axes, so 1.5 gives [1.5, 1.5, 1.5]; the rotation
                // values are converted to Float as given.
                val scale = additionalValue.toFloat()
                val rotation = modelRotation.map { it.toFloat() }
                locationPuck = LocationPuck3D(
                    modelUri = url,
                    modelScale = listOf(scale, scale, scale),
                    modelScaleExpression = modelScaleExpression,
                    modelRotation = rotation
                )
            }
        }
    }
}
