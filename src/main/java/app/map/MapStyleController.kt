package app.map

import B6.j_2
import android.graphics.Bitmap
import androidx.car.app.CarContext
import app.auto.CarBridgePlugin
import app.map.callback.MapTileListener
import com.mapbox.common.toValue
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapSurface
import location.LocationPluginUtils
import puck.ModelPuck

class MapStyleController(context: CarContext) : MapSurfaceComponent(context), MapTileListener {

    companion object {
        const val revision = 0
        /**
         * Shared by every instance and never cleared, so each image ever added is re-added on
         * every attach.
         */
        private val pendingImages = mutableMapOf<String, Bitmap>()
        /**
         * Shared by every instance, so a URL set through one controller is loaded on later
         * attaches of any of them.
         */
        private var styleUrl =
            "https://resources.example/new_traffic_tile/live_street_production_localhost.json"
    }

    /**
     * Each tile event reports the current style URI and sets map-ready to true.
     */
    override fun onTileData(eventData: j_2) {
        CarBridgePlugin.instance?.templateApi?.onMapStyleLoaded(mapboxMap?.styleDeprecated?.styleURI) { it.check() }
        CarBridgePlugin.instance?.alertChannel?.carMapReadyStatusChanged(true) { it.check() }
    }

    override fun onSurfaceAttached(mapSurface: MapSurface) {
        mapSurface.mapboxMap.loadStyle(styleUrl)
        mapSurface.mapboxMap.addOnStyleLoadedListener(this)

        // Replays images added while no surface was attached, or added under an earlier surface.
        pendingImages.forEach { (id, bitmap) ->
            addImage(id, bitmap)
        }
    }

    override fun onSurfaceDetached(mapSurface: MapSurface) {
        mapSurface.mapboxMap.removeOnStyleLoadedListener(this)
        // Reverses the ready flag that onTileData sets to true.
        CarBridgePlugin.instance?.alertChannel?.carMapReadyStatusChanged(false) { it.check() }
    }

    override fun onReset() {
    }

    fun addImage(id: String, image: Bitmap) {
        // Cached before the surface check, so an image added while detached still reaches the next
        // style.
        pendingImages[id] = image
        mapSurface?.mapboxMap?.getStyle { style ->
            val scaledWidth = image.width * 2
            val scaledHeight = image.height * 2
            val scaledImage = Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, true)
            style.addImage(id, scaledImage)
        }
    }

    /**
     * The below-position Long is narrowed with toInt, so values outside the Int range wrap.
     */
    fun addPersistentStyleLayer(
        properties: String,
        layerPositionLayerId: String?,
        layerPositionAboveLayerId: String?,
        layerPositionBelowLayerId: Long?
    ) {
        // With no map the call is dropped, and unlike addImage nothing is kept for later.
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

    fun setStyleImportConfigProperty(id: String, name: String, data: Any) {
        mapboxMap?.getStyle { style ->
            style.setStyleImportConfigProperty(
                id,
                name,
                ValueConverter.convert(data)
            )
        }
    }

    fun setStyleUrl(style: String) {
        // Stored even without a surface, so the next attach loads it.
        styleUrl = style
        mapSurface?.mapboxMap?.loadStyle(styleUrl)
    }

    fun updateModelSettings(
        url: String,
        additionalValue: Double,
        modelScaleExpression: String,
        modelRotation: List<Double>
    ) {
        mapSurface?.let { mapSurface ->
            LocationPluginUtils.getLocationComponent(mapSurface).updateSettings {
                // The Double scale and rotations are narrowed to Float.
                val scale = additionalValue.toFloat()
                val rotation = modelRotation.map { it.toFloat() }
                setLocationPuck(
                    ModelPuck(
                        url,
                        modelScaleExpression,
                        rotation,
                        scale,
                        8387502
                    )
                )
            }
        }
    }
}
