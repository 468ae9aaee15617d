/*
 * Connects a Flutter app to the car-screen side of the app. Flutter calls arrive as messages on
 * BasicMessageChannels; each handler built in registerMessageHandlers unpacks a positional
 * argument list, calls one override of the class and replies with either a one-element result list
 * or the output of wrapError. Most overrides look up the current car session singleton at call
 * time and forward to one of its controllers, or to the map surface callback returned by
 * getNavigationSession, and answer false or do nothing when that object is null. Events flow back
 * to Flutter through the method channel used by the send* methods and through three callback APIs
 * held in fields. Decoded car images live in a concurrent cache keyed by id, which maneuver
 * updates receive, and registerMessageHandlers must run before any send* method because it is what
 * assigns the channel.
 */
package app.auto

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.carmap.CarMapSurfaceCallback
import app.carmap.getMapScale
import app.image.BitmapDecoder
import app.offsets.CarMapOffsets
import app.overlay.CameraEvents
import com.google.gson.Gson
import com.mapbox.common.MapboxOptions
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ConcurrentHashMap
import unnamed.MapCallbacksAPI
import unnamed.CameraPaddingArgs
import unnamed.CameraPositionArgs
import unnamed.CarBarButtonArgs
import unnamed.CarCallbacksApi
import unnamed.CarGridTemplateArgs
import unnamed.CarListTemplateArgs
import unnamed.CarManeuverArgs
import unnamed.CarMapButtonArgs
import unnamed.CarMiscHostApi
import unnamed.CarRouteTooltipArgs
import unnamed.CarSearchTemplateArgs
import unnamed.CarShowAlertArgs
import unnamed.CarTripArgs
import unnamed.CarVoiceStateArgs
import unnamed.DashboardButtonArgs
import unnamed.CarMapOverlayRendererCallback
import unnamed.LatLngArgs
import unnamed.LatLngBoundsArgs
import unnamed.MapCallbacks
import unnamed.MapCameraPositionArgs
import unnamed.MapHostApi
import unnamed.MapRouteThemeArgs
import unnamed.NavigationApi
import unnamed.OffsetArgs
import unnamed.PointArgs
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.DORLETROLiveAndroidAutoService
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.DORLETROLiveAndroidAutoSession

/**
 * One object implements four generated interfaces and also serves the method channel. Many
 * overrides are wired to channels whose names differ from the method names, for example enableCar
 * reaches isNavigating and hasImage reaches isPermissionGranted, so trace a Flutter call through
 * registerMessageHandlers rather than by method name. Every construction also replaces the static
 * instance held in the companion.
 */
class CarBridgePlugin(private val context: Context) : NavigationApi, MapHostApi,
    CarMiscHostApi, MapCallbacks {

    /**
     * Last status handed to setConnectedStatus. It starts false and is only stored and read back;
     * nothing here derives it from the car session.
     */
    private var connected = false

    /**
     * The three callback APIs are created from the messenger in registerMessageHandlers and stay
     * null until then, so callers of their getters must handle null.
     */
    private var templateApi: MapCallbacksAPI? = null
    /**
     * Assigned at the end of registerMessageHandlers. Every send* method, setConnectedStatus and
     * getUserLocation use it, and calling them before registration throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel
    /**
     * Besides getAlertChannel, setCarAppEnabled uses this to report carEnabledStatusChanged;
     * because the call there is optional, toggling the car app before registration reports
     * nothing.
     */
    private var alertApi: CarCallbacksApi? = null
    private var overlayApi: CarMapOverlayRendererCallback? = null

    /**
     * Last map delivered on the sendVMLCommonData channel. It is replaced as a whole, not merged,
     * and is stored even when no overlay layer exists so getDataMap can still hand it out.
     */
    private var dataMap: Map<String, Any>? = null

    /**
     * Decoded images keyed by the id Flutter chose. encodeImageAsString fills it,
     * isPermissionGranted probes it, setLanguage removes single entries, finishNavigation empties
     * it, and setCarManeuver passes this same map object to updateManeuver; the concurrent map
     * lets those callers read and write it without extra locking.
     */
    private val bitmapCache = ConcurrentHashMap<String, Bitmap>()

    /**
     * Switches the car app service component on or off through PackageManager, then returns the
     * state read back by isTracking rather than the requested one. DONT_KILL_APP keeps the running
     * process alive across the change. When the read-back state is disabled and a session exists,
     * the session singleton is cleared, and either result is reported to Flutter through alertApi.
     */
    private fun setCarAppEnabled(enabled: Boolean): Boolean {
        // Only ENABLED or DISABLED is ever written here; DEFAULT is never set, though isTracking
        // treats DEFAULT as enabled.
        val newState =
            if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        context.packageManager.setComponentEnabledSetting(
            ComponentName(context, DORLETROLiveAndroidAutoService::class.java),
            newState,
            PackageManager.DONT_KILL_APP
        )
        // Example: a request with enabled false writes DISABLED, isTracking then yields false, and
        // the session teardown below runs; with enabled true the result is true and the session is
        // left alone.
        val result = isTracking()
        if (!result) {
            val session = DORLETROLiveAndroidAutoSession.getInstance()
            if (session != null) {
                // The clear is posted to the main looper, so it runs later on the main thread
                // whichever thread called this, and the value returned below does not wait for it.
                Handler(Looper.getMainLooper()).post { DORLETROLiveAndroidAutoSession.clearInstance() }
            }
        }


        // The reply callback is empty, so whether Flutter received the status is not observed
        // here.
        alertApi?.carEnabledStatusChanged(result) { }

        return result
    }

    /**
     * Reached from the startTrip channel and hands the trip to the session's navigation manager.
     * The `?: run { return false }` shape, repeated by the session-forwarding methods below,
     * returns false when the session or the controller lookup yields null.
     */
    override fun startTrip(trip: CarTripArgs): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getNavigationManager()?.startTrip(trip) ?: run { return false}

        return true
    }

    /**
     * Reached from the pushGridTemplate channel; asks the info controller to show the grid
     * template registered under this id.
     */
    override fun hasFeature(id: String): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getInfoController()?.showGridTemplate(id)
            ?: run { return false }
        return true
    }

    /**
     * Sends the possibly null template id and the typed keywords as a two-element list; the
     * Flutter handler must read them in that order.
     */
    fun sendSearchButtonPressed(templateId: String?, keywords: String) {
        channel.invokeMethod("searchButtonPressed", listOf(templateId, keywords))
    }

    /**
     * Reached from the updateListTemplate channel; forwards the new list template args to the info
     * controller's updateListTemplate.
     */
    override fun setCamera(args: CarListTemplateArgs): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getInfoController()?.updateListTemplate(args)
            ?: run { return false }

        return true
    }
    override fun recenter() {

    }

    /**
     * Reached from the disableCar channel. It disables the car service component through
     * setCarAppEnabled and returns the read-back state, so a successful call answers false and
     * also clears any live session.
     */
    override fun isNavigationActive() : Boolean {
        return setCarAppEnabled(false)
    }

    /**
     * Reached from the setTripSessionEstimation channel after both numbers are widened to Long;
     * the pair goes to the navigation manager's updateTravelEstimate in the same order.
     */
    override fun setTimeRange(startTime: Long, endTime: Long): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getNavigationManager()?.updateTravelEstimate(startTime, endTime) ?: run { return false}
        return true
    }

    override fun helloCarWithPath(path: String) {

    }

    override fun zoomAndTiltWhileTracking() {

    }

    /**
     * Reached from the hasImage channel rather than through the hasImage override. True only while
     * encodeImageAsString has cached a bitmap under this id and neither setLanguage nor
     * finishNavigation has dropped it.
     */
    override fun isPermissionGranted(id: String): Boolean {
        return bitmapCache.containsKey(id)
    }

    /**
     * Reached from the pushSearchTemplate channel; asks the info controller to show the search
     * template with this id.
     */
    override fun removeLayer2(id: String): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getInfoController()?.showSearchTemplate(id)
            ?: run { return false }
        return true
    }

    /**
     * Reached from the clearRouteTooltips channel. It clears tooltips on the instruction layer and
     * silently does nothing when there is no surface callback or instruction layer.
     */
    override fun pauseNavigation() {
        val controller = getNavigationSession()?.instructionLayer ?: return
        controller.clearTooltips()
    }

    /**
     * Reached from the pushListTemplate channel; asks the info controller to show the list
     * template with this id.
     */
    override fun hasLayer2(id: String): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getInfoController()
            ?.showListTemplate(id) ?: run { return false }
        return true
    }

    /**
     * Reached from the setMapButtons channel. Null ids from the Dart list are dropped before
     * setMapBarButtons, so ["a", null, "b"] arrives as ["a", "b"] and an all-null list arrives
     * empty.
     */
    override fun checkPermissions(ids: List<String?>): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getMainScreenController()
            ?.setMapBarButtons(ids.filterNotNull()) ?: run { return false }
        return true
    }

    /**
     * Reached from the setMapBarTrailingButtons channel; null ids are dropped and the rest go to
     * the main screen controller's removeBarButtons.
     */
    override fun hideLayers(ids: List<String?>): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getMainScreenController()
            ?.removeBarButtons(ids.filterNotNull()) ?: run { return false }
        return true
    }

    override fun resumeNavigation() {

    }

    override fun setFPS() {

    }

    /**
     * Reached from the setTrafficTrimOffset channel; the two doubles are passed unchanged, and in
     * order, to the vehicle layer's setTrimOffsets.
     */
    override fun setCenter(latitude: Double, longitude: Double): Boolean {
        val controller = getNavigationSession()?.vehicleLayer ?: return false
        controller.setTrimOffsets(latitude, longitude)
        return true
    }

    /**
     * Reached from the setStyleString channel; the style string goes unchanged to the marker
     * layer.
     */
    override fun setStyleUrl(styleString: String): Boolean {
        val controller = getNavigationSession()?.markerLayer ?: return false
        controller.setStyleUrl(styleString)
        return true
    }

    /**
     * Reached from the showAlert channel; forwards the alert args to the zone controller's
     * showAlert.
     */
    override fun buildSearchTemplate(args: CarShowAlertArgs): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getZoneController()?.showAlert(args)
            ?: run { return false }
        return true
    }

    /**
     * Anything other than DISABLED counts as enabled, so a component never toggled (DEFAULT) and
     * an ENABLED one both yield true. The isCarEnabled channel and setCarAppEnabled both rely on
     * this reading.
     */
    override fun isTracking() : Boolean {
        val enabledState = context.packageManager.getComponentEnabledSetting(
            ComponentName(context, DORLETROLiveAndroidAutoService::class.java)
        )
        return enabledState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
    }

    /**
     * Reached from the popTemplate channel; asks the info controller to pop the top screen.
     */
    override fun isRecalculating(): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getInfoController()?.popScreen()
            ?: run { return false }
        return true
    }

    /**
     * Resolves session, then surface renderer, then getScalePrefs on every call, so the result
     * follows whichever session is current and is null if any link is missing. Map-side methods
     * return false or do nothing when this is null.
     */
    fun getNavigationSession() : CarMapSurfaceCallback? {
        return DORLETROLiveAndroidAutoSession.getInstance()?.getSurfaceRenderer()?.getScalePrefs()
    }

    /**
     * Reached from the dismissDialog channel. The nullable id is passed on unchanged, so a null id
     * also reaches dismissAlert.
     */
    override fun setRouteId(routeId: Long?): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getZoneController()
            ?.dismissAlert(routeId) ?: run { return false }
        return true
    }

    override fun isDashboardButtonsAvailable() : Boolean {
        return false
    }

    /**
     * Sends the route id alone as the call argument.
     */
    fun sendStartTripRequest(routeId: String) {
        channel.invokeMethod("startTripRequest", routeId)
    }

    override fun setMaxRenderDimension() {

    }

    /**
     * Sends the mode as a bare integer.
     */
    fun sendMapInterfaceModeChanged(mode: Int) {
        channel.invokeMethod("mapInterfaceModeChanged", mode)
    }

    /**
     * Reached from the addListTemplate channel; builds the list template through the info
     * controller's buildListTemplate.
     */
    override fun setCameraPosition(args: CarListTemplateArgs): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getInfoController()
            ?.buildListTemplate(args) ?: run { return false }
        return true
    }

    /**
     * Returns null until registerMessageHandlers has run.
     */
    fun getAlertChannel(): CarCallbacksApi? {
        return alertApi
    }

    /**
     * Reached from the updateSearchTemplate channel; forwards to the info controller's
     * refreshSearchTemplate.
     */
    override fun setStyleLayer(args: CarSearchTemplateArgs): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getInfoController()
            ?.refreshSearchTemplate(args) ?: run { return false }
        return true
    }

    /**
     * Reached from the addBarButton channel. Only a missing session or main screen controller
     * yields false; whatever setBarButton returns is not inspected.
     */
    override fun setOption(id: String, buttonData: CarBarButtonArgs): Boolean {
        val controller =
            DORLETROLiveAndroidAutoSession.getInstance()?.getMainScreenController()
                ?: return false
        controller.setBarButton(id, buttonData)
        return true
    }

    override fun setHeadingTrackingEnabled() {

    }

    /**
     * Returns the last common data map, or null until the first sendVMLCommonData message.
     */
    fun getDataMap(): Map<String, Any>? {
        return dataMap
    }

    /**
     * Reached from the addGridTemplate channel; forwards to the info controller's
     * buildGridTemplate.
     */
    override fun addGridTemplate(args: CarGridTemplateArgs): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getInfoController()?.buildGridTemplate(args)
            ?: run { return false }
        return true
    }

    /**
     * Reached from the updateGridTemplate channel; forwards to the info controller's
     * updateGridTemplate.
     */
    override fun updateGridTemplate(args: CarGridTemplateArgs): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getInfoController()?.updateGridTemplate(args)
            ?: run { return false }
        return true
    }

    /**
     * Reached from the addSearchTemplate channel; forwards to the info controller's
     * buildSearchTemplate.
     */
    override fun addLayer(args: CarSearchTemplateArgs): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getInfoController()?.buildSearchTemplate(args)
            ?: run { return false }
        return true
    }

    /**
     * Sends the URL string alone as the call argument.
     */
    fun sendCarAppOpenedWithUrl(url: String) {
        channel.invokeMethod("carAppOpenedWithUrl", url)
    }

    override fun getCamera(): CameraPositionArgs {
        val result = CameraPositionArgs()
        return result
    }

    override fun isLoaded(): Boolean {
        // popToRootTemplate: pops every template down to the main screen. Returns false when
        // there is no session.
        DORLETROLiveAndroidAutoSession.getInstance()?.getInfoController()?.popToRoot() ?: run { return false }
        return true
    }

    /**
     * Returns null until registerMessageHandlers has run.
     */
    fun getOverlayApi(): CarMapOverlayRendererCallback? {
        return overlayApi
    }

    /**
     * Sends the route id alone as the call argument.
     */
    fun sendTripRouteIndexSelected(routeId: String) {
        channel.invokeMethod("tripRouteIndexSelected", routeId)
    }

    /**
     * Reached from the removeCarImage channel; evicts one cached bitmap, and an id that is not
     * cached is a no-op.
     */
    override fun setLanguage(id: String) {
        bitmapCache.remove(id)
    }

    override fun setWaypoint(center: LatLngArgs) {

    }

    /**
     * Reached from the addPersistentStyleLayer channel. The layer properties and optional
     * placement (below id, above id, index widened to Long) pass unchanged to the marker layer;
     * without one, nothing happens.
     */
    override fun addPersistentStyleLayer(
        properties: String,
        belowLayerId: String?,
        aboveLayerId: String?,
        index: Long?
    ) {
        val controller = getNavigationSession()?.markerLayer ?: return
        controller.addPersistentStyleLayer(properties, belowLayerId, aboveLayerId, index)
    }

    /**
     * Reached from the addStyleSource channel; source id and properties pass unchanged to the
     * marker layer, or nothing happens without one.
     */
    override fun addStyleSource(sourceId: String, properties: String) {
        val controller = getNavigationSession()?.markerLayer ?: return
        controller.addStyleSource(sourceId, properties)
    }

    /**
     * Reached from the addStyleLayer channel; same argument handling as addPersistentStyleLayer,
     * but ends in the marker layer's addStyleLayer.
     */
    override fun addStyleLayer(
        properties: String,
        belowLayerId: String?,
        aboveLayerId: String?,
        index: Long?
    ) {
        val controller = getNavigationSession()?.markerLayer ?: return
        controller.addStyleLayer(properties, belowLayerId, aboveLayerId, index)
    }

    /**
     * Reached from the clearCarImages channel; empties the whole bitmap cache, so
     * isPermissionGranted answers false for every id afterwards.
     */
    override fun finishNavigation() {
        bitmapCache.clear()
    }

    /**
     * Sends template id, item id and item JSON as a three-element list. onResult is wrapped in
     * StringBuilderHelper, which is registered as the result handler for Flutter's reply to this
     * call.
     */
    fun sendSearchItemSelected(
        templateId: String,
        itemId: String,
        itemDataEncodedJson: String,
        onResult: (StringBuilderHelper) -> Unit
    ) {
        channel.invokeMethod(
            "searchItemSelected",
            listOf(templateId, itemId, itemDataEncodedJson),
            StringBuilderHelper(onResult)
        )
    }

    override fun updateRouteOptions(request: MapCameraPositionArgs): MapCameraPositionArgs {
        TODO("Not yet implemented")
    }

    /**
     * Reached from the setCarManeuver channel. The bitmap cache object itself is passed along with
     * the maneuver, so images added through addCarImage before this call are available to
     * updateManeuver.
     */
    override fun setCarManeuver(maneuver: CarManeuverArgs): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getNavigationManager()?.updateManeuver(maneuver, bitmapCache) ?: run {return false}
        return true
    }

    /**
     * Reached from the previewTrip channel; forwards the trip to the navigation manager's
     * showTrip.
     */
    override fun addRoute(trip: CarTripArgs): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getNavigationManager()?.showTrip(trip) ?: run {return false}
        return true
    }

    /**
     * Stores the status, then sends it as two separate method calls with the same value; both need
     * the channel to be assigned.
     */
    fun setConnectedStatus(connectedStatus: Boolean) {
        this.connected = connectedStatus;
        channel.invokeMethod("connectedStatusChanged", connectedStatus)
        channel.invokeMethod("dashboardConnectedStatusChanged", connectedStatus)
    }

    /**
     * Returns the stored flag only; nothing queries the car host.
     */
    fun isConnected(): Boolean {
        return connected
    }

    /**
     * Reached from the updateLocation channel; the three values go to the surface callback's
     * updateLocation, or nothing happens without one.
     */
    override fun moveCamera(latitude: Double, longitude: Double, zoom: Double) {
        val controller = getNavigationSession() ?: return
        controller.updateLocation(latitude, longitude, zoom)
    }

    /**
     * Sends the button id alone as the call argument.
     */
    fun sendButtonPressed(buttonId: String) {
        channel.invokeMethod("buttonPressed", buttonId)
    }

    /**
     * Stores the map first, then forwards it to the overlay layer if one exists, so dataMap is
     * updated even when the overlay is not.
     */
    override fun onCommonData(data: Map<String, Any>) {
        dataMap = data
        getNavigationSession()?.overlayLayer?.applyUpdate(data)
    }

    /**
     * Reads the map scale from the live session's car context and widens it to Double; with no
     * session the answer is 1.0. Reached from the getExpectedComponentAdditionalScale channel.
     */
    override fun getCameraZoom(): Double {
        return DORLETROLiveAndroidAutoSession.getInstance()?.let { it.carContext.getMapScale().toDouble() } ?: 1.0
    }

    /**
     * Reached from the clearTrip channel; asks the navigation manager to stop navigation.
     */
    override fun hasRoute(): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getNavigationManager()?.stopNavigation() ?: run {return false}
        return true
    }

    /**
     * Reached from the setTrip channel; forwards the trip to the navigation manager's updateTrip.
     */
    override fun addMarker(trip: CarTripArgs): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getNavigationManager()?.updateTrip(trip) ?: run {return false}
        return true
    }

    override fun hasImage(id: String): Boolean {
        return false
    }

    /**
     * Reached from the map API's clearRoutes channel; clears route lines on the vehicle layer and
     * returns false when there is no surface callback or vehicle layer.
     */
    override fun popToRoot(): Boolean {
        getNavigationSession()?.vehicleLayer?.clearRoutes() ?: return false
        return true
    }

    /**
     * Sends null as the argument, so the Flutter handler receives no payload.
     */
    fun sendEndTripRequest() {
        channel.invokeMethod("endTripRequest", null)
    }

    /**
     * Reached from the helloCar channel. It re-sends the stored connection status to Flutter and
     * returns it, so it needs the channel as well.
     */
    override fun getUserLocation(): Boolean {
        setConnectedStatus(connected)
        return connected
    }

    /**
     * Reached from the setMapBarLeadingButtons channel; null ids are dropped and the rest go to
     * the main screen controller's removeMapButtons.
     */
    override fun removeLayers(ids: List<String?>): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getMainScreenController()?.removeMapButtons(ids.filterNotNull()) ?: run { return false }
        return true
    }

    override fun isMoving(): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * Sends template id and keywords as a two-element list, with onResult wrapped in
     * StringBuilderHelper as the result handler.
     */
    fun sendPerformSearchRequest(
        templateId: String,
        keywords: String,
        onResult: (StringBuilderHelper) -> Unit
    ) {
        channel.invokeMethod(
            "performSearchRequest",
            listOf(templateId, keywords),
            StringBuilderHelper(onResult)
        )
    }

    /**
     * Reached from the enableCar channel. It enables the car service component through
     * setCarAppEnabled and returns the read-back state, normally true.
     */
    override fun isNavigating() : Boolean {
        return setCarAppEnabled(true)
    }

    /**
     * Same payload shape as sendSearchItemSelected (template id, item id, item JSON) but on the
     * listItemSelected method.
     */
    fun sendListItemSelected(
        templateId: String,
        itemId: String,
        itemDataEncodedJson: String,
        onResult: (StringBuilderHelper) -> Unit
    ) {
        channel.invokeMethod(
            "listItemSelected",
            listOf(templateId, itemId, itemDataEncodedJson),
            StringBuilderHelper(onResult)
        )
    }

    /**
     * Returns null until registerMessageHandlers has run.
     */
    fun getTemplateApi(): MapCallbacksAPI? {
        return templateApi
    }

    /**
     * Reached from the updateRouteGradient channel. Entries with null keys are dropped from both
     * maps, so {0.0: "#00f", null: "#f00"} becomes {0.0: "#00f"}, and the results go to the
     * vehicle layer's setPrimaryStops.
     */
    override fun replaceMapLabels(
        stops: Map<Double?, String?>,
        casingStops: Map<Double?, String?>
    ): Boolean {
        val filteredStops = stops
            .filterKeys { key -> key != null }
        val filteredCasingStops = casingStops.filterKeys { key -> key != null }

        val controller = getNavigationSession()?.vehicleLayer ?: return false
        // The cast to non-null key and value types is unchecked, so no entry is inspected at
        // runtime by this line.
        @Suppress("UNCHECKED_CAST")
        controller.setPrimaryStops(filteredStops as Map<Double, String>, filteredCasingStops as Map<Double, String>)
        return true
    }

    /**
     * Reached from the getMapScale channel. It reads the persisted scale through scalePrefs with
     * the plugin context rather than from the live session, so it answers even when no session
     * exists.
     */
    override fun getCameraPitch(): Double {
        return CarMapSurfaceCallback.scalePrefs.loadScale(context).toDouble()
    }

    /**
     * Reached from the addMapButton channel; id and button data pass to the main screen
     * controller's setMapButton.
     */
    override fun setMapParam(id: String, buttonData: CarMapButtonArgs): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getMainScreenController()
            ?.setMapButton(id, buttonData) ?: run { return false }
        return true
    }

    /**
     * Creates the three callback APIs, registers the handlers in three groups, one per codec, lets
     * CarMiscHostApi register its own, and creates the method channel last. Each handler here
     * replies with listOf(result), with listOf(null) for methods returning Unit, or with wrapError
     * for anything thrown, including a ClassCastException from a wrong argument type.
     */
    fun registerMessageHandlers(messenger: BinaryMessenger) {
        templateApi = MapCallbacksAPI(messenger)
        alertApi = CarCallbacksApi(messenger)
        overlayApi = CarMapOverlayRendererCallback(messenger)
        // Every car-side channel below uses NavigationApi's codec, which must be the codec the
        // Flutter side encodes CarTripArgs and the other argument classes with.
        val navigationApiCodec = NavigationApi.codec
        run {
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.helloCar",
                navigationApiCodec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    // The helloCar reply is getUserLocation's value: the stored connection status
                    // after it is re-sent to Flutter.
                    listOf(getUserLocation())
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.helloCarWithPath",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    helloCarWithPath(args[0] as String)
                    listOf(null)
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.enableCar",
                navigationApiCodec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    // The enableCar channel is served by isNavigating, which enables the service
                    // component and replies with the read-back state.
                    listOf(isNavigating())
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.disableCar",
                navigationApiCodec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    // The disableCar channel is served by isNavigationActive, which disables the
                    // component and may clear the session.
                    listOf(isNavigationActive())
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.isCarEnabled",
                navigationApiCodec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    // The isCarEnabled channel only reads the component state through isTracking
                    // and changes nothing.
                    listOf(isTracking())
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.addMapButton",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // Arguments are positional, id first and CarMapButtonArgs second; a different
                    // type throws ClassCastException, which the catch turns into an error reply.
                    listOf(setMapParam(args[0] as String, args[1] as CarMapButtonArgs))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.addBarButton",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    listOf(setOption(args[0] as String, args[1] as CarBarButtonArgs))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.setMapButtons",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The setMapButtons channel goes to checkPermissions, which replaces the map
                    // bar buttons.
                    listOf(checkPermissions(args[0] as List<String?>))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.setMapBarTrailingButtons",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The setMapBarTrailingButtons channel goes to hideLayers, which calls
                    // removeBarButtons.
                    listOf(hideLayers(args[0] as List<String?>))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.setMapBarLeadingButtons",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The setMapBarLeadingButtons channel goes to removeLayers, which calls
                    // removeMapButtons.
                    listOf(removeLayers(args[0] as List<String?>))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.popToRootTemplate",
                navigationApiCodec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    // The popToRootTemplate channel goes to isLoaded.
                    listOf(isLoaded())
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.popTemplate",
                navigationApiCodec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    // The popTemplate channel goes to isRecalculating, which pops one screen.
                    listOf(isRecalculating())
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.addListTemplate",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The addListTemplate channel goes to setCameraPosition, which builds a list
                    // template.
                    listOf(setCameraPosition(args[0] as CarListTemplateArgs))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.updateListTemplate",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The updateListTemplate channel goes to setCamera.
                    listOf(setCamera(args[0] as CarListTemplateArgs))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.pushListTemplate",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The pushListTemplate channel goes to hasLayer2.
                    listOf(hasLayer2(args[0] as String))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.addGridTemplate",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    listOf(addGridTemplate(args[0] as CarGridTemplateArgs))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.updateGridTemplate",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    listOf(updateGridTemplate(args[0] as CarGridTemplateArgs))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.pushGridTemplate",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The pushGridTemplate channel goes to hasFeature.
                    listOf(hasFeature(args[0] as String))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.addSearchTemplate",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The addSearchTemplate channel goes to addLayer.
                    listOf(addLayer(args[0] as CarSearchTemplateArgs))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.updateSearchTemplate",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The updateSearchTemplate channel goes to setStyleLayer.
                    listOf(setStyleLayer(args[0] as CarSearchTemplateArgs))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.pushSearchTemplate",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The pushSearchTemplate channel goes to removeLayer2.
                    listOf(removeLayer2(args[0] as String))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.showAlert",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The showAlert channel goes to buildSearchTemplate, which calls the zone
                    // controller's showAlert.
                    listOf(buildSearchTemplate(args[0] as CarShowAlertArgs))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.dismissDialog",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The cast to Number? accepts an Int or a Long from the codec as well as null,
                    // and toLong widens, so 7 as Int reaches setRouteId as 7L.
                    listOf(setRouteId((args[0] as Number?)?.toLong()))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.enterPanMode",
                navigationApiCodec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    listOf(isMoving())
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.exitPanMode",
                navigationApiCodec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    listOf(isCameraMoving())
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.setTrip",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The setTrip channel goes to addMarker, which calls updateTrip.
                    listOf(addMarker(args[0] as CarTripArgs))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.previewTrip",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The previewTrip channel goes to addRoute, which calls showTrip.
                    listOf(addRoute(args[0] as CarTripArgs))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.startTrip",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The startTrip channel goes to startTrip.
                    listOf(startTrip(args[0] as CarTripArgs))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.addCarImage",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // Four positional arguments: id, raw bytes, SVG flag and force-refresh flag. A
                    // decode failure throws IllegalArgumentException and is returned as an error
                    // reply; success replies with the same id.
                    listOf(
                        encodeImageAsString(
                            args[0] as String,
                            args[1] as ByteArray,
                            args[2] as Boolean,
                            args[3] as Boolean
                        )
                    )
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.removeCarImage",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The removeCarImage channel goes to setLanguage, which evicts one cached
                    // bitmap.
                    setLanguage(args[0] as String)
                    listOf(null)
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.hasImage",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The hasImage channel goes to isPermissionGranted, the cache lookup, not to
                    // the hasImage override.
                    listOf(isPermissionGranted(args[0] as String))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.clearCarImages",
                navigationApiCodec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    // The clearCarImages channel goes to finishNavigation, which empties the
                    // cache.
                    finishNavigation()
                    listOf(null)
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.setCarManeuver",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The setCarManeuver channel forwards the maneuver together with the bitmap
                    // cache.
                    listOf(setCarManeuver(args[0] as CarManeuverArgs))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.clearCarManeuver",
                navigationApiCodec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    // The clearCarManeuver channel replies with whether a navigation manager was
                    // found.
                    listOf(clearCarManeuver())
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.setTripSessionEstimation",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // Both values are read as Number so either integer width from the codec works;
                    // 90 as Int and 90 as Long both become 90L.
                    listOf(setTimeRange((args[0] as Number).toLong(), (args[1] as Number).toLong()))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.clearTrip",
                navigationApiCodec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    // The clearTrip channel goes to hasRoute, which stops navigation.
                    listOf(hasRoute())
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.shiftMapCenter",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The shiftMapCenter channel replies null; a missing surface callback also
                    // ends in a null reply, not an error.
                    shiftMapCenter(args[0] as OffsetArgs)
                    listOf(null)
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.setMapCenter",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    setWaypoint(args[0] as LatLngArgs)
                    listOf(null)
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.recenter",
                navigationApiCodec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    recenter()
                    listOf(null)
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.setHeadingTrackingEnabled",
                navigationApiCodec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    setHeadingTrackingEnabled()
                    listOf(null)
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.setMapZoom",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The setMapZoom channel goes to onZoom; the nullable cast lets a null zoom
                    // through to be stored.
                    onZoom(args[0] as Double?)
                    listOf(null)
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.setMapBounds",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The setMapBounds channel goes to setWaypoints.
                    listOf(setWaypoints(args[0] as List<LatLngArgs>))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.updateLocation",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // Plain Double casts here, not Number, so an argument the codec delivers as an
                    // integer type fails the cast and becomes an error reply.
                    moveCamera(args[0] as Double, args[1] as Double, args[2] as Double)
                    listOf(null)
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.animateMapCameraBounds",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    listOf(buildRouteOptions(args[0] as List<LatLngArgs>))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.animateMapCamera",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    listOf(createRouteOptions(args[0] as MapCameraPositionArgs))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.moveMapCameraBounds",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    listOf(createRouteFromPoints(args[0] as List<LatLngArgs>))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.moveMapCamera",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    listOf(updateRouteOptions(args[0] as MapCameraPositionArgs))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.setRouteTooltips",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The setRouteTooltips channel goes to updateRoutes, which sets tooltips on
                    // the instruction layer.
                    listOf(updateRoutes(args[0] as List<CarRouteTooltipArgs>))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.clearRouteTooltips",
                navigationApiCodec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    // The clearRouteTooltips channel goes to pauseNavigation, which clears those
                    // tooltips.
                    pauseNavigation()
                    listOf(null)
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.updateRouteGradient",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The updateRouteGradient channel goes to replaceMapLabels, which sets primary
                    // stops.
                    listOf(
                        replaceMapLabels(
                            args[0] as Map<Double?, String?>,
                            args[1] as Map<Double?, String?>
                        )
                    )
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.setInitialMapZoom",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The setInitialMapZoom channel goes to onCameraTimestamp with the value
                    // widened to Long.
                    onCameraTimestamp((args[0] as Number).toLong())
                    listOf(null)
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.setTrafficGradient",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The setTrafficGradient channel goes to addMapLabels, which sets traffic
                    // stops.
                    listOf(
                        addMapLabels(
                            args[0] as Map<Double?, String?>,
                            args[1] as Map<Double?, String?>
                        )
                    )
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.GeneratedCarApi.setTrafficTrimOffset",
                navigationApiCodec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The setTrafficTrimOffset channel goes to setCenter, which sets vehicle layer
                    // trim offsets.
                    listOf(setCenter(args[0] as Double, args[1] as Double))
                } catch (exception: Throwable) {
                    NavigationApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
        }
        run {
            // Map-side channels use MapHostApi's codec and report errors through
            // MapHostApi.wrapError.
            val codec = MapHostApi.codec
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.setAccessToken",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The token is written to the library-wide options, not to any one map.
                    setAccessToken(args[0] as String)
                    listOf(null)
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.showRoutes",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The index is widened here to Long and narrowed again to Int inside
                    // showRoutes.
                    listOf(showRoutes(args[0] as String, (args[1] as Number).toLong()))
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.previewRoutes",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    listOf(previewRoutes(args[0] as String))
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.clearRoutes",
                codec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    // The clearRoutes channel goes to popToRoot, which clears routes on the
                    // vehicle layer.
                    listOf(popToRoot())
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.setStyleString",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The setStyleString channel goes to setStyleUrl.
                    listOf(setStyleUrl(args[0] as String))
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.pointToLatLng",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    listOf(encodeSnapshot(args[0] as PointArgs))
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.latLngToPoint",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    listOf(decodeSnapshot(args[0] as LatLngArgs))
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.getCameraForLatLngBounds",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    listOf(
                        queryRenderedFeatures(
                            args[0] as LatLngBoundsArgs,
                            args[1] as CameraPaddingArgs
                        )
                    )
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.getCameraPosition",
                codec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    // The getCameraPosition channel replies with a default-constructed
                    // CameraPositionArgs from getCamera.
                    listOf(getCamera())
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.zoomAndTiltWhileTracking",
                codec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    zoomAndTiltWhileTracking()
                    listOf(null)
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.updateCameraWhileTracking",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    listOf(updateCameraWhileTracking(args[0] as CameraPositionArgs))
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.addStyleSource",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    addStyleSource(args[0] as String, args[1] as String)
                    listOf(null)
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.addStyleLayer",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // Below id, above id and index may each be null; the index is widened from any
                    // Number.
                    addStyleLayer(
                        args[0] as String,
                        args[1] as String?,
                        args[2] as String?,
                        (args[3] as Number?)?.toLong()
                    )
                    listOf(null)
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.addPersistentStyleLayer",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    addPersistentStyleLayer(
                        args[0] as String,
                        args[1] as String?,
                        args[2] as String?,
                        (args[3] as Number?)?.toLong()
                    )
                    listOf(null)
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.removeLayer",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    removeLayer(args[0] as String)
                    listOf(null)
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.removeSource",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    removeSource(args[0] as String)
                    listOf(null)
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.moveLayer",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    moveLayer(
                        args[0] as String,
                        args[1] as String?,
                        args[2] as String?,
                        (args[3] as Number?)?.toLong()
                    )
                    listOf(null)
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.setLayerProperties",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    setLayerProperties(args[0] as String, args[1] as String)
                    listOf(null)
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.setSourceProperties",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    setSourceProperties(args[0] as String, args[1] as String)
                    listOf(null)
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.setStyleImportConfigProperty",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The value is cast to non-null Any, so a null value fails the cast and
                    // becomes an error reply.
                    setStyleImportConfigProperty(args[0] as String, args[1] as String, args[2] as Any)
                    listOf(null)
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.updatePuckSettings",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The rotation list may contain nulls; updatePuckSettings replaces them with
                    // zero.
                    updatePuckSettings(
                        args[0] as String,
                        args[1] as Double,
                        args[2] as String,
                        args[3] as List<Double?>
                    )
                    listOf(null)
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.updateRouteColor",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    setCameraListener(args[0] as MapRouteThemeArgs)
                    listOf(null)
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.getExpectedComponentAdditionalScale",
                codec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    // The getExpectedComponentAdditionalScale channel goes to getCameraZoom, the
                    // live session's map scale.
                    listOf(getCameraZoom())
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.getMapScale",
                codec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    // The getMapScale channel goes to getCameraPitch, the persisted scale.
                    listOf(getCameraPitch())
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.MapboxMapApi.setMapScale",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The setMapScale channel persists the value through scalePrefs.
                    setMapScale(args[0] as Double)
                    listOf(null)
                } catch (exception: Throwable) {
                    MapHostApi.wrapError(exception)
                }
                reply.reply(wrapped)
            }
        }
        // CarMiscHostApi channels are registered by its own setUp, with this plugin as the
        // implementation.
        CarMiscHostApi.setUp(messenger, this)
        run {
            // Overlay channels use MapCallbacks' codec and its wrapError.
            val codec = MapCallbacks.codec
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.CarMapFlutterOverlayAPI.setFPS",
                codec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    setFPS()
                    listOf(null)
                } catch (exception: Throwable) {
                    MapCallbacks.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.CarMapFlutterOverlayAPI.setMaxRenderDimension",
                codec,
                null
            ).setMessageHandler { _, reply ->
                val wrapped: List<Any?> = try {
                    setMaxRenderDimension()
                    listOf(null)
                } catch (exception: Throwable) {
                    MapCallbacks.wrapError(exception)
                }
                reply.reply(wrapped)
            }
            BasicMessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.dorletro_live_navigation_plugin.CarMapFlutterOverlayAPI.sendVMLCommonData",
                codec,
                null
            ).setMessageHandler { message, reply ->
                val args = message as List<Any?>
                val wrapped: List<Any?> = try {
                    // The map cast is unchecked; onCommonData stores the map and forwards it to
                    // the overlay layer.
                    onCommonData(args[0] as Map<String, Any>)
                    listOf(null)
                } catch (exception: Throwable) {
                    MapCallbacks.wrapError(exception)
                }
                reply.reply(wrapped)
            }
        }
        // Assigned only after every handler above is registered; send* methods, setConnectedStatus
        // and getUserLocation depend on it.
        channel = MethodChannel(messenger, "dorletro_car_method_channel")
        // Incoming method-channel calls are handled by AutoMethodCallHandler, which is given this
        // plugin.
        channel.setMethodCallHandler(AutoMethodCallHandler(this))
    }


    /**
     * Decodes image bytes into a Bitmap and caches it under id, returning the id as the handle
     * Flutter keeps. A cached id is returned without decoding unless forceRefresh is set, and a
     * failed decode throws instead of caching anything.
     */
    override fun encodeImageAsString(
        id: String,
        bytesData: ByteArray,
        isSvg: Boolean,
        forceRefresh: Boolean,
    ): String {
        // Example: with "arrow" already cached and forceRefresh false, the bytes are ignored and
        // "arrow" is returned; with forceRefresh true they are decoded again and replace the
        // entry.
        if (!forceRefresh && bitmapCache.containsKey(id)) {
            return id
        }

        // The SVG flag alone picks the decoder, and both decoders receive null for their two size
        // arguments.
        val bitmap: Bitmap? = if (isSvg) {
            BitmapDecoder.decodeSvg(bytesData, null, null)
        } else {
            BitmapDecoder.decodeBitmap(bytesData, null, null)
        }

        // A null bitmap becomes IllegalArgumentException, so the addCarImage handler replies with
        // an error naming the id and byte count.
        if (bitmap == null) {
            throw IllegalArgumentException(
                "addCarImage: failed to decode ${if (isSvg) "SVG" else "PNG"} bytes for id $id (${bytesData.size} bytes)"
            )
        }

        // A plain put, so a forced refresh overwrites the previous bitmap for the same id.
        bitmapCache[id] = bitmap
        return id

    }

    /**
     * Reached from the removeLayer channel; the marker layer removes the style layer, or nothing
     * happens without one.
     */
    override fun removeLayer(layerId: String) {
        val controller = getNavigationSession()?.markerLayer ?: return
        controller.removeStyleLayer(layerId)
    }

    /**
     * Reached from the moveLayer channel; placement arguments pass unchanged to moveStyleLayer.
     */
    override fun moveLayer(
        layerId: String,
        belowLayerId: String?,
        aboveLayerId: String?,
        index: Long?
    ) {
        val controller = getNavigationSession()?.markerLayer ?: return
        controller.moveStyleLayer(layerId, belowLayerId, aboveLayerId, index)
    }

    /**
     * Reached from the removeSource channel; no-op without a marker layer.
     */
    override fun removeSource(sourceId: String) {
        val controller = getNavigationSession()?.markerLayer ?: return
        controller.removeStyleSource(sourceId)
    }

    /**
     * The index is narrowed with toInt, which keeps the low 32 bits, so only values within Int
     * range arrive unchanged; false when no surface callback or vehicle layer exists.
     */
    override fun showRoutes(routesResponse: String, routeIndex: Long): Boolean {
        getNavigationSession()?.vehicleLayer?.setRoutes(routesResponse, routeIndex.toInt()) ?: return false
        return true
    }

    /**
     * Reached from the setLayerProperties channel; layer id and properties pass unchanged to the
     * marker layer.
     */
    override fun setLayerProperties(layerId: String, properties: String) {
        val controller = getNavigationSession()?.markerLayer ?: return
        controller.setStyleLayerProperties(layerId, properties)
    }

    /**
     * Reached from the setSourceProperties channel; source id and properties pass unchanged to the
     * marker layer.
     */
    override fun setSourceProperties(sourceId: String, properties: String) {
        val controller = getNavigationSession()?.markerLayer ?: return
        controller.setStyleSourceProperties(sourceId, properties)
    }

    override fun setWaypoints(latLngs: List<LatLngArgs>): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * Nothing here checks the value before it is stored.
     */
    override fun setAccessToken(accessToken: String) {
        MapboxOptions.accessToken = accessToken
    }

    /**
     * Reached from the setStyleImportConfigProperty channel; the value passes through untyped to
     * the marker layer.
     */
    override fun setStyleImportConfigProperty(id: String, name: String, data: Any) {
        val controller = getNavigationSession()?.markerLayer ?: return
        controller.setStyleImportConfigProperty(id, name, data)
    }

    override fun setCameraListener(args: MapRouteThemeArgs) {

    }

    override fun buildRouteOptions(points: List<LatLngArgs>): MapCameraPositionArgs {
        TODO("Not yet implemented")
    }

    override fun encodeSnapshot(point: PointArgs): LatLngArgs {
        TODO("Not yet implemented")
    }

    override fun decodeSnapshot(latLng: LatLngArgs): PointArgs {
        TODO("Not yet implemented")
    }

    override fun createRouteOptions(request: MapCameraPositionArgs): MapCameraPositionArgs {
        TODO("Not yet implemented")
    }

    override fun createRouteFromPoints(points: List<LatLngArgs>): MapCameraPositionArgs {
        TODO("Not yet implemented")
    }

    override fun previewRoutes(routesResponse: String): Boolean {
        getNavigationSession() ?: return false
        return true
    }

    override fun setVoiceTemplateState(id: String, states: List<CarVoiceStateArgs>): Boolean {
        return false
    }

    override fun isCameraMoving(): Boolean {
        TODO("Not yet implemented")
    }

    override fun updateCameraWhileTracking(args: CameraPositionArgs): Boolean {
        return true
    }

    override fun queryRenderedFeatures(
        latLngBounds: LatLngBoundsArgs,
        cameraPadding: CameraPaddingArgs
    ): CameraPositionArgs {
        return CameraPositionArgs()
    }

    override fun openVoiceTemplate(id: String, stateId: String): Boolean {
        return false
    }

    /**
     * Reached from the clearCarManeuver channel; asks the navigation manager to clear the current
     * maneuver.
     */
    override fun clearCarManeuver(): Boolean {
        DORLETROLiveAndroidAutoSession.getInstance()?.getNavigationManager()?.clearManeuver() ?: run { return false }
        return true
    }

    /**
     * Reached from the setRouteTooltips channel; false when no surface callback or instruction
     * layer exists.
     */
    override fun updateRoutes(tooltips: List<CarRouteTooltipArgs>): Boolean {
        getNavigationSession()?.instructionLayer?.setTooltips(tooltips) ?: return false
        return true
    }

    /**
     * Missing offset components default to zero, so x = 12.0 with y = null shifts by (12.0, 0.0);
     * the shift is applied by CarMapOffsets to the current surface callback.
     */
    override fun shiftMapCenter(offset: OffsetArgs) {
        val session = getNavigationSession() ?: return
        CarMapOffsets.shiftCenter(session, offset.x ?: 0.0, offset.y ?: 0.0)
    }

    override fun setVoiceTemplate(ids: List<String>): Boolean {
        return false
    }

    override fun closeVoiceTemplate(promptType: String): Boolean {
        return false
    }

    override fun addDashboardButton(button: DashboardButtonArgs): Boolean {
        return false
    }

    /**
     * Same null-key filtering as replaceMapLabels, so {null: "#000", 1.0: "#fff"} becomes {1.0:
     * "#fff"}, but the maps go to setTrafficStops; false when there is no surface callback or
     * vehicle layer.
     */
    override fun addMapLabels(
        stops: Map<Double?, String?>,
        casingStops: Map<Double?, String?>
    ): Boolean {
        val filteredStops = stops
            .filterKeys { key -> key != null }
        val filteredCasingStops = casingStops.filterKeys { key -> key != null }

        getNavigationSession()
            ?.vehicleLayer
            ?.setTrafficStops(
                @Suppress("UNCHECKED_CAST") (filteredStops as Map<Double, String>),
                @Suppress("UNCHECKED_CAST") (filteredCasingStops as Map<Double, String>)
            )
            ?: run { return false }
        return true
    }

    /**
     * Null rotation entries become 0.0, so [null, 90.0, null] reaches updateModelSettings as [0.0,
     * 90.0, 0.0]; URL, scale and scale expression pass unchanged.
     */
    override fun updatePuckSettings(
        url: String,
        modelScale: Double,
        modelScaleExpression: String,
        modelRotation: List<Double?>
    ) {
        val controller = getNavigationSession()?.markerLayer ?: return
        controller.updateModelSettings(url, modelScale, modelScaleExpression, modelRotation.map { it ?: 0.0 })
    }


    /**
     * Stored as Float, so the value read back by getCameraPitch is the nearest Float: 1.25
     * survives exactly, 0.1 comes back as 0.10000000149011612.
     */
    override fun setMapScale(scale: Double) {
        CarMapSurfaceCallback.scalePrefs.saveScale(context, scale.toFloat())
    }

    /**
     * Writes the zoom, null included, into CameraEvents where other code reads it.
     */
    override fun onZoom(zoom: Double?) {
        CameraEvents.zoom = zoom
    }

    /**
     * Writes the value into CameraEvents.timestamp unchanged.
     */
    override fun onCameraTimestamp(sourceProperties: Long) {
        CameraEvents.timestamp = sourceProperties
    }

    /**
     * Holds the most recently constructed plugin so code without a reference can reach it.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance : CarBridgePlugin? = null

        /**
         * Null until a plugin has been constructed.
         */
        fun getInstance() : CarBridgePlugin? {
            return instance
        }
    }

    init {
        // Created for its side effects only; the instance is not kept.
        Gson()
        // Every construction overwrites this reference, so getInstance returns the newest plugin;
        // the reference keeps the Context alive, which the lint suppression above covers.
        instance = this
    }
}
