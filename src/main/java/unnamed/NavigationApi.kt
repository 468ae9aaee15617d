package unnamed

import io.flutter.plugin.common.MessageCodec

/**
 * Operations callable over the platform channel: the GeneratedCarApi channels that
 * CarBridgePlugin.registerMessageHandlers sets up, each named in the comment above its method.
 */
interface NavigationApi {
    /** Channel GeneratedCarApi.startTrip */
    fun startTrip(trip: CarTripArgs) : Boolean
    /** Channel GeneratedCarApi.pushGridTemplate */
    fun hasFeature(id: String) : Boolean
    /** Channel GeneratedCarApi.updateListTemplate */
    fun setCamera(args: CarListTemplateArgs) : Boolean
    /** Channel GeneratedCarApi.recenter */
    fun recenter()
    /** Channel GeneratedCarApi.disableCar */
    fun isNavigationActive() : Boolean
    /** Channel GeneratedCarApi.setTripSessionEstimation */
    fun setTimeRange(startTime: Long, endTime: Long) : Boolean
    /** Channel GeneratedCarApi.helloCarWithPath */
    fun helloCarWithPath(path: String)
    /** Channel GeneratedCarApi.hasImage */
    fun isPermissionGranted(id: String) : Boolean
    /** Channel GeneratedCarApi.pushSearchTemplate */
    fun removeLayer2(id: String) : Boolean
    /** Channel GeneratedCarApi.clearRouteTooltips */
    fun pauseNavigation()
    /** Channel GeneratedCarApi.pushListTemplate */
    fun hasLayer2(id: String) : Boolean
    /** Channel GeneratedCarApi.setMapButtons */
    fun checkPermissions(ids: List<String?>) : Boolean
    /** Channel GeneratedCarApi.setMapBarTrailingButtons */
    fun hideLayers(ids: List<String?>) : Boolean
    fun resumeNavigation()
    /** Channel GeneratedCarApi.setTrafficTrimOffset */
    fun setCenter(latitude: Double, longitude: Double) : Boolean
    /** Channel GeneratedCarApi.showAlert */
    fun buildSearchTemplate(args: CarShowAlertArgs) : Boolean
    /** Channel GeneratedCarApi.isCarEnabled */
    fun isTracking() : Boolean
    /** Channel GeneratedCarApi.popTemplate */
    fun isRecalculating() : Boolean
    /** Channel GeneratedCarApi.dismissDialog */
    fun setRouteId(routeId: Long?) : Boolean
    /** Channel GeneratedCarApi.addListTemplate */
    fun setCameraPosition(args: CarListTemplateArgs) : Boolean
    /** Channel GeneratedCarApi.updateSearchTemplate */
    fun setStyleLayer(args: CarSearchTemplateArgs) : Boolean
    /** Channel GeneratedCarApi.addBarButton */
    fun setOption(id: String, buttonData: CarBarButtonArgs) : Boolean
    /** Channel GeneratedCarApi.setHeadingTrackingEnabled */
    fun setHeadingTrackingEnabled()
    /** Channel GeneratedCarApi.addGridTemplate */
    fun addGridTemplate(args: CarGridTemplateArgs) : Boolean
    /** Channel GeneratedCarApi.updateGridTemplate */
    fun updateGridTemplate(args: CarGridTemplateArgs) : Boolean
    /** Channel GeneratedCarApi.addSearchTemplate */
    fun addLayer(args: CarSearchTemplateArgs) : Boolean
    /** Channel GeneratedCarApi.popToRootTemplate */
    fun isLoaded() : Boolean
    /** Channel GeneratedCarApi.removeCarImage */
    fun setLanguage(id: String)
    /** Channel GeneratedCarApi.setMapCenter */
    fun setWaypoint(center: LatLngArgs)
    /** Channel GeneratedCarApi.clearCarImages */
    fun finishNavigation()
    /** Channel GeneratedCarApi.moveMapCamera */
    fun updateRouteOptions(request: MapCameraPositionArgs) : MapCameraPositionArgs
    /** Channel GeneratedCarApi.setCarManeuver */
    fun setCarManeuver(maneuver: CarManeuverArgs) : Boolean
    /** Channel GeneratedCarApi.previewTrip */
    fun addRoute(trip: CarTripArgs) : Boolean
    /** Channel GeneratedCarApi.updateLocation */
    fun moveCamera(latitude: Double, longitude: Double, zoom: Double)
    /** Channel GeneratedCarApi.clearTrip */
    fun hasRoute() : Boolean
    /** Channel GeneratedCarApi.setTrip */
    fun addMarker(trip: CarTripArgs) : Boolean
    fun hasImage(id: String) : Boolean
    /** Channel GeneratedCarApi.helloCar */
    fun getUserLocation() : Boolean
    /** Channel GeneratedCarApi.setMapBarLeadingButtons */
    fun removeLayers(ids: List<String?>) : Boolean
    /** Channel GeneratedCarApi.enterPanMode */
    fun isMoving() : Boolean
    /** Channel GeneratedCarApi.enableCar */
    fun isNavigating() : Boolean
    /** Channel GeneratedCarApi.updateRouteGradient */
    fun replaceMapLabels(stops: Map<Double?, String?>, casingStops: Map<Double?, String?>) : Boolean
    /** Channel GeneratedCarApi.addMapButton */
    fun setMapParam(id: String, buttonData: CarMapButtonArgs) : Boolean
    /** Channel GeneratedCarApi.addCarImage */
    fun encodeImageAsString(id: String, bytesData: ByteArray, isSvg: Boolean, forceRefresh: Boolean) : String
    /** Channel GeneratedCarApi.setMapBounds */
    fun setWaypoints(latLngs: List<LatLngArgs>) : Boolean
    /** Channel GeneratedCarApi.animateMapCameraBounds */
    fun buildRouteOptions(points: List<LatLngArgs>) : MapCameraPositionArgs
    /** Channel GeneratedCarApi.animateMapCamera */
    fun createRouteOptions(request: MapCameraPositionArgs) : MapCameraPositionArgs
    /** Channel GeneratedCarApi.moveMapCameraBounds */
    fun createRouteFromPoints(points: List<LatLngArgs>) : MapCameraPositionArgs
    /** Channel GeneratedCarApi.exitPanMode */
    fun isCameraMoving() : Boolean
    /** Channel GeneratedCarApi.clearCarManeuver */
    fun clearCarManeuver() : Boolean
    /** Channel GeneratedCarApi.setRouteTooltips */
    fun updateRoutes(tooltips: List<CarRouteTooltipArgs>) : Boolean
    /** Channel GeneratedCarApi.shiftMapCenter */
    fun shiftMapCenter(offset: OffsetArgs)
    /** Channel GeneratedCarApi.setTrafficGradient */
    fun addMapLabels(stops: Map<Double?, String?>, casingStops: Map<Double?, String?>) : Boolean

    companion object {
        /** The codec used by NavigationApi.  */
        val codec: MessageCodec<Any?> by lazy { CustomMessageCodec.INSTANCE }

        /**
         * The error reply of a failed call: [code, message, details]. A FlutterError keeps its own
         * three values; any other throwable gives its class name, text, cause and stack trace.
         */
        fun wrapError(exception: Throwable): List<Any?> =
            if (exception is FlutterError) {
                listOf(exception.code, exception.message, exception.details)
            } else {
                listOf(
                    exception.javaClass.simpleName,
                    exception.toString(),
                    "Cause: ${exception.cause}, Stacktrace: ${android.util.Log.getStackTraceString(exception)}"
                )
            }
    }
}
