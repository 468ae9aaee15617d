/*
 * Declares the host-side map operations reachable over platform channels, each documented with the
 * channel name it serves. Implementations supply the behaviour; arguments and results use the Args
 * message classes, and nullable parameters such as belowLayerId, aboveLayerId and index may be
 * absent. The companion holds the serialization codec and error wrapper that channel setup code
 * uses alongside these methods.
 */
package unnamed

import io.flutter.plugin.common.MessageCodec

interface MapHostApi {
    /** Channel MapboxMapApi.zoomAndTiltWhileTracking */
    fun zoomAndTiltWhileTracking()
    /** Channel MapboxMapApi.setStyleString */
    fun setStyleUrl(styleString: String) : Boolean
    /** Channel MapboxMapApi.getCameraPosition */
    fun getCamera() : CameraPositionArgs
    /** Channel MapboxMapApi.addPersistentStyleLayer */
    fun addPersistentStyleLayer(properties: String, belowLayerId: String?, aboveLayerId: String?, index: Long?)
    /** Channel MapboxMapApi.addStyleSource */
    fun addStyleSource(sourceId: String, properties: String)
    /** Channel MapboxMapApi.addStyleLayer */
    fun addStyleLayer(properties: String, belowLayerId: String?, aboveLayerId: String?, index: Long?)
    /** Channel MapboxMapApi.getExpectedComponentAdditionalScale */
    fun getCameraZoom() : Double
    /** Channel MapboxMapApi.clearRoutes */
    fun popToRoot() : Boolean
    /** Channel MapboxMapApi.getMapScale */
    fun getCameraPitch() : Double
    /** Channel MapboxMapApi.removeLayer */
    fun removeLayer(layerId: String)
    /** Channel MapboxMapApi.moveLayer */
    fun moveLayer(layerId: String, belowLayerId: String?, aboveLayerId: String?, index: Long?)
    /** Channel MapboxMapApi.removeSource */
    fun removeSource(sourceId: String)
    /** Channel MapboxMapApi.showRoutes */
    fun showRoutes(routesResponse: String, routeIndex: Long) : Boolean
    /** Channel MapboxMapApi.setLayerProperties */
    fun setLayerProperties(layerId: String, properties: String)
    /** Channel MapboxMapApi.setSourceProperties */
    fun setSourceProperties(sourceId: String, properties: String)
    /** Channel MapboxMapApi.setAccessToken */
    fun setAccessToken(accessToken: String)
    /** Channel MapboxMapApi.setStyleImportConfigProperty */
    fun setStyleImportConfigProperty(id: String, name: String, data: Any)
    /** Channel MapboxMapApi.updateRouteColor */
    fun setCameraListener(args: MapRouteThemeArgs)
    /** Channel MapboxMapApi.pointToLatLng */
    fun encodeSnapshot(point: PointArgs) : LatLngArgs
    /** Channel MapboxMapApi.latLngToPoint */
    fun decodeSnapshot(latLng: LatLngArgs) : PointArgs
    /** Channel MapboxMapApi.previewRoutes */
    fun previewRoutes(routesResponse: String) : Boolean
    /** Channel MapboxMapApi.updateCameraWhileTracking */
    fun updateCameraWhileTracking(args: CameraPositionArgs) : Boolean
    /** Channel MapboxMapApi.getCameraForLatLngBounds */
    fun queryRenderedFeatures(latLngBounds: LatLngBoundsArgs, cameraPadding: CameraPaddingArgs) : CameraPositionArgs
    /** Channel MapboxMapApi.updatePuckSettings */
    fun updatePuckSettings(url: String, modelScale: Double, modelScaleExpression: String, modelRotation: List<Double?>)
    /** Channel MapboxMapApi.setMapScale */
    fun setMapScale(scale: Double)
  /**
   * Companion members are reached as MapHostApi.codec and MapHostApi.wrapError without an
   * instance.
   */
  companion object {
    /** The codec used by MapHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      // Lazy initialization reads CustomMessageCodec.INSTANCE on first access and returns that
      // same codec on every later access.
      CustomMessageCodec.INSTANCE
    }

    // Delegates to NavigationApi.wrapError, so errors raised through this API are encoded in the
    // same list form as that API's errors.
    fun wrapError(exception: Throwable): List<Any?> = NavigationApi.wrapError(exception)
  }
}
