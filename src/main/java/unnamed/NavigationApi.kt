package unnamed

import io.flutter.plugin.common.MessageCodec

/**
 * Operations callable over the platform channel. PigeonMessageHandler reaches setCarGridTemplate,
 * isMuted, isCameraMoving, moveCamera and addMapLabels by index.
 */
interface NavigationApi {
    fun hasFeature(featureName: String): Boolean

    fun setStyle(uri: String): Unit

    fun buildRouteOptions(points: List<LatLngArgs?>): MapCameraPositionArgs

    fun isMapReady(): Boolean

    fun createRouteFromPoints(points: List<LatLngArgs?>): MapCameraPositionArgs

    fun createRouteOptions(centerPoint: MapCameraPositionArgs): MapCameraPositionArgs

    fun addLayer(layerData: CarSearchTemplateArgs): Boolean

    /**
     * PigeonMessageHandler fills both maps through an unchecked generic cast. Entry types are
     * therefore only verified when entries are read.
     */
    fun addMapLabels(richText: Map<Double?, String>, plainText: Map<Double?, String>): Boolean

    fun setOption(key: String, value: CarBarButtonArgs): Boolean

    fun setListener(listener: OffsetArgs): Unit

    fun hasLayer2(layerId: String): Boolean

    fun isLoaded(): Boolean

    fun encodeImageAsString(imageData: String, sourceLayer: ByteArray, symbolImage: Boolean, nightMode: Boolean): String

    fun setRouteId(value: Long?): Boolean

    fun selectItem(item: CarGridTemplateArgs): Boolean

    fun resumeNavigation(): Unit

    fun removeLayer2(layerId: String): Boolean

    fun removeAnnotation(annotationId: CarShowAlertArgs): Boolean

    fun hideLayers(sourceLayerIds: List<String?>): Boolean

    fun checkPermissions(permissions: List<String?>): Boolean

    fun setCamera(zoom: CarListTemplateArgs): Boolean

    fun stopNavigation(): Unit

    fun updateRouteOptions(centerPoint: MapCameraPositionArgs): MapCameraPositionArgs

    fun isNavigating(): Boolean

    fun finishNavigation(): Unit

    fun setCenter(latitude: Double, longitude: Double): Boolean

    fun replaceMapLabels(richText: Map<Double?, String>, plainText: Map<Double?, String>): Boolean

    fun isPermissionGranted(permission: String): Boolean

    /**
     * Handler index 1; the message contents are ignored.
     */
    fun isMuted(): Boolean

    fun setTimeRange(isNightTime: Long, isDayTime: Long): Boolean

    fun setStyleLayer(layerData: CarSearchTemplateArgs): Boolean

    fun resetMap(): Unit

    fun updateMarker(markerData: CarTripArgs): Boolean

    fun hasLocation(): Boolean

    fun isTracking(): Boolean

    /**
     * Returns nothing; the handler reports a successful move as true.
     */
    fun moveCamera(latitude: Double, longitude: Double, zoom: Double): Unit

    fun updateRoutes(routeData: List<CarRouteTooltipArgs?>): Boolean

    fun isNavigationActive(): Boolean

    fun clearRoutes(): Unit

    fun hasRoute(): Boolean

    fun addMarker(markerData: CarTripArgs): Boolean

    fun pauseNavigation(): Unit

    fun removeLayers(layerIds: List<String?>): Boolean

    fun removeMarker(markerData: CarTripArgs): Boolean

    /**
     * Handler index 0 passes the first message argument here.
     */
    fun setCarGridTemplate(column: CarGridTemplateArgs): Boolean

    fun setWaypoints(points: List<LatLngArgs?>): Boolean

    fun setMapParam(params: String, configMap: CarMapButtonArgs): Boolean

    fun setLanguage(language: String): Unit

    fun setCameraOptions(options: CarManeuverArgs): Boolean

    /**
     * Handler index 2; the message contents are ignored.
     */
    fun isCameraMoving(): Boolean

    fun setCameraPosition(zoom: CarListTemplateArgs): Boolean

    fun setWaypoint(waypoint: LatLngArgs): Unit

    fun isRunning(): Boolean

    companion object {
        /** The codec used by NavigationApi.  */
        val codec: MessageCodec<Any?> by lazy { NavigationApiCodec }
    }
}
