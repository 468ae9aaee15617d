package unnamed

import io.flutter.plugin.common.MessageCodec

/**
 * Calls the host side answers for the map, one method per request; the messages are encoded with
 * [codec].
 */
interface MapHostApi {
  fun setCustomProperty(name: String, value: String)
  fun isAttached(): Boolean
  fun updateLayer(layerId: String, sourceId: String?, properties: String?, value: Long?)
  fun removeLayer(layerId: String)
  fun getCameraPitch(): Double
  fun addStyleSource(sourceId: String, properties: String?, extra: String?, value: Long?)
  fun setCameraZoom(zoom: Double)
  fun getCameraZoom(): Double
  fun recycle()
  fun isLayerPresent(layerId: String): Boolean
  fun removeSource(sourceId: String)
  fun setOptions(options: OptionsArgs)
  fun convertGeometry(geometry: GeometryArgs): CoordinateArgs
  fun setLayerProperty(layerId: String, property: String)
  fun setFeatureStateFlag(featureId: String, value: Long): Boolean
  fun setAccessToken(accessToken: String)
  fun setStyleImportConfigProperty(importId: String, config: String, value: Any)
  fun convertCoordinate(coordinate: CoordinateArgs): GeometryArgs
  fun addCoordinatePoint(layerId: String, value: Double, sourceLayerId: String, coordinates: List<Double>)
  fun getCamera(): CameraOptionsArgs
  fun setLayerStringProperty(layerId: String, property: String)
  fun hasLayer(layerId: String): Boolean
  fun queryRenderedFeatures(geometry: RenderedQueryGeometryArgs, options: RenderedQueryOptionsArgs): CameraOptionsArgs
  fun addStyleLayer(layerId: String, properties: String?, extra: String?, value: Long?)
  fun setCameraListener()
  companion object {
    /** The codec used by MapHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      // lazy builds the value once, so every read of codec returns the same CustomMessageCodec.
      CustomMessageCodec
    }
  }
}
