/*
 * Links the car host's navigation service to the main car screen: trip, maneuver, image and
 * travel-estimate data from the public methods are mapped into host model objects and passed to
 * the screen or to the host NavigationManager. Observing the given lifecycle lets onCreate build
 * the location provider and register this object as the host's navigation callback, and lets
 * onDestroy undo both. The last maneuver, turn image and image cache are kept as fields, so a
 * change to any one of them rebuilds the routing info from all three. Host requests to stop
 * navigation or enable auto drive are forwarded to the plugin bridge.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto2.car_components

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.Spanned
import androidx.car.app.CarContext
import androidx.car.app.CarToast
import androidx.car.app.model.DateTimeWithZone
import androidx.car.app.model.DistanceSpan
import androidx.car.app.model.DurationSpan
import androidx.car.app.model.Row
import androidx.car.app.navigation.NavigationManager
import androidx.car.app.navigation.NavigationManagerCallback
import androidx.car.app.navigation.model.TravelEstimate
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import java.util.TimeZone
import java.util.concurrent.TimeUnit

import app.auto.CarBridgePlugin
import app.car.screens.RoutingInfoMapper

import unnamed.CarManeuverArgs
import unnamed.CarTripArgs
import unnamed.LiveLocationProvider

import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.DORLETROLiveAndroidAutoMainScreen
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.DORLETROLiveAndroidAutoSurfaceRenderer

class CarNavigationManager(
    private val carContext: CarContext,
    private val mainScreen: DORLETROLiveAndroidAutoMainScreen,
    private val lifecycle: Lifecycle,
    private val surfaceRenderer: DORLETROLiveAndroidAutoSurfaceRenderer,
) : DefaultLifecycleObserver, NavigationManagerCallback {

    /**
     * Looked up from the car context on every access, not cached.
     */
    private val navigationManager: NavigationManager
        get() = carContext.getCarService(NavigationManager::class.java)
    /**
     * Last maneuver received; while it is null no routing info is shown. Together with image and
     * imageCache it is the input to updateRoutingInfo.
     */
    private var maneuver: CarManeuverArgs? = null
    private var image: ByteArray? = null
    private var imageCache: Map<String, Bitmap> = emptyMap()
    /**
     * Built in onCreate; any call that reaches notifyRefresh before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var autoDriveLocationProvider: AutoDriveLocationProvider

    class AutoDriveLocationProvider(
        context: Context,
        private val stateListener: DriveStateListener?,
        private val refreshCallback: RefreshCallback?,
    ) : LiveLocationProvider(context) {

        /**
         * Does nothing when no refresh callback was given.
         */
        fun notifyRefresh() {
            refreshCallback?.onRefresh()
        }
    }

    interface DriveStateListener
    interface RefreshCallback {
        fun onRefresh()
    }

    init {
        // Registering here makes onCreate and onDestroy follow the lifecycle; if the lifecycle is
        // already created, the observer receives onCreate straight away.
        lifecycle.addObserver(this)
    }

    /**
     * The host asked to stop: the puck is refreshed locally, and ending the trip is left to the
     * plugin, which is skipped when getInstance returns null.
     */
    override fun onStopNavigation() {
        autoDriveLocationProvider.notifyRefresh()
        CarBridgePlugin.getInstance()?.sendEndTripRequest()
    }

    override fun onAutoDriveEnabled() {
        CarToast.makeText(
            carContext,
            "Kích hoạt chế độ tự động lái",
            CarToast.LENGTH_LONG
        ).show()
        // The empty lambda means the reply to the channel call is ignored.
        CarBridgePlugin.getInstance()?.getAlertChannel()?.navigationSimulationTriggered(true) { }
    }

    /**
     * Order matters: navigation data and maneuver are cleared before updateRoutingInfo, so it
     * takes its null branch and clears the info. The host is told navigationEnded last, after the
     * screen is reset.
     */
    fun stopNavigation() {
        autoDriveLocationProvider.notifyRefresh()
        mainScreen.stopNavigation()
        mainScreen.setNavigationData(null)
        maneuver = null
        mainScreen.clearNavigationInfo()
        updateRoutingInfo()
        mainScreen.clearTravelEstimate()
        navigationManager.navigationEnded()
    }

    /**
     * Missing text becomes "--" and a missing distance or duration becomes 0; null routes are
     * dropped, and a null list gives no routes.
     */
    fun updateTrip(trip: CarTripArgs) {
        val mapped = DORLETROCarTrip(
            destination = trip.getTripToName() ?: "--",
            description = trip.getTripDescription() ?: "--",
            routes = trip.getTripRoutes()?.filterNotNull()?.map {
                // Each route must carry an id: a null one makes !! throw, and the whole mapping
                // fails.
                DORLETROCarTripRoute(
                    id = it.getId()!!,
                    description = it.getTripRouteDescription() ?: "--",
                    distance = it.getTripRouteDistance() ?: 0L,
                    duration = it.getTripRouteDuration() ?: 0L,
                )
            } ?: emptyList()
        )
        mainScreen.setNavigationData(mapped)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // The refresh callback redraws the puck through the renderer's scale prefs; the drive
        // state listener has no members.
        autoDriveLocationProvider = AutoDriveLocationProvider(
            carContext,
            object : DriveStateListener {},
            object : RefreshCallback {
                override fun onRefresh() {
                    surfaceRenderer.getScalePrefs().refreshPuck()
                }
            }
        )
        // From here on the host may call onStopNavigation and onAutoDriveEnabled.
        navigationManager.setNavigationManagerCallback(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // The callback is cleared first, so the host stops calling in before the provider is
        // refreshed one last time.
        navigationManager.clearNavigationManagerCallback()
        lifecycle.removeObserver(this)
        autoDriveLocationProvider.notifyRefresh()
    }

    /**
     * Rebuilds the whole routing info from maneuver, image and image cache each time, so setting
     * any one field is enough to refresh the screen.
     */
    private fun updateRoutingInfo() {
        val currentManeuver = maneuver ?: run {
            mainScreen.clearNavigationInfo()
            return
        }
        mainScreen.setNavigationInfo(
            RoutingInfoMapper.buildRoutingInfo(currentManeuver, image, imageCache).build()
        )
    }

    fun clearManeuver() {
        maneuver = null
        mainScreen.clearNavigationInfo()
        updateRoutingInfo()
    }

    fun clearImage() {
        image = null
        updateRoutingInfo()
    }

    /**
     * Both inputs are stored before the rebuild, so the routing info uses this cache. The host
     * trip is updated only when buildTrip returns a non-null trip.
     */
    fun updateManeuver(maneuver: CarManeuverArgs, imageCache: Map<String, Bitmap>) {
        this.maneuver = maneuver
        this.imageCache = imageCache
        updateRoutingInfo()
        this.maneuver?.let { m ->
            RoutingInfoMapper.buildTrip(m)?.let { trip ->
                navigationManager.updateTrip(trip)
            }
        }
    }

    /**
     * CarPlay's place search (`CARPLAY_PLACE_SEARCH_COMPLETED`) has no counterpart in Android
     * Auto, whose search results come through the search template: the call is accepted.
     */
    fun onPlaceSearchCompleted(bytes: ByteArray) = Unit

    /** CarPlay's place details (`CARPLAY_PLACE_DETAILS_DISMISSED`): nothing to close here. */
    fun onPlaceDetailsDismissed() = Unit

    fun refreshScreen() {
        mainScreen.toggleScreen()
    }

    fun showTrip(trip: CarTripArgs) {
        updateTrip(trip)
        mainScreen.showNavigationScreen()
    }

    /**
     * The image stays until clearImage, so later maneuvers are drawn with it too.
     */
    fun setImage(image: ByteArray) {
        this.image = image
        updateRoutingInfo()
    }

    fun updateTravelEstimate(timeToArrival: Long, remainingDistance: Long) {
        // A negative time or distance clears the estimate instead of showing one; zero is still
        // shown.
        if (timeToArrival < 0 || remainingDistance < 0) {
            mainScreen.clearTravelEstimate()
            return
        }
        // Arrival time is the current time truncated to whole seconds plus timeToArrival seconds:
        // at 12_345 ms with 90 s left it is 12_000 + 90_000 = 102_000 ms, in the device's default
        // zone.
        val estimate = TravelEstimate.Builder(
            RoutingInfoMapper.toDistance(remainingDistance),
            DateTimeWithZone.create(
                System.currentTimeMillis() / 1000L * 1000L + timeToArrival * 1000L,
                TimeZone.getDefault()
            )
        ).run {
            setRemainingTimeSeconds(timeToArrival)
            build()
        }
        mainScreen.setTravelEstimate(estimate)
    }

    fun startTrip(trip: CarTripArgs) {
        // Trip data is set on the screen before the host is told that navigation started.
        updateTrip(trip)
        navigationManager.navigationStarted()
        mainScreen.stopNavigation()
    }

    class DORLETROCarTrip(
        val destination: String,
        val description: String,
        val routes: List<DORLETROCarTripRoute>,
    ) {
        /**
         * Always null here, yet it still takes part in toString, equals and hashCode.
         */
        val destinationDescription: String? = null

        /**
         * Folds in only the first route, matching equals, so equal trips hash alike.
         */
        override fun hashCode(): Int {
            var result = destination.hashCode()
            result = result * 31 + (destinationDescription?.hashCode() ?: 0)
            result = result * 31 + description.hashCode()
            return result * 31 + (routes.firstOrNull()?.hashCode() ?: 0)
        }

        override fun toString(): String =
            "DORLETROCarTrip(destination=$destination, destinationDescription=$destinationDescription, description=$description, routes=$routes)"

        override fun equals(other: Any?): Boolean {
            if (other !is DORLETROCarTrip) return false
            if (destination != other.destination ||
                destinationDescription != other.destinationDescription ||
                description != other.description
            ) return false
            // Only the first route takes part in the comparison
            // Two trips with no routes are equal on the three text fields alone.
            return routes.firstOrNull() == other.routes.firstOrNull()
        }
    }

    /**
     * Equality and hash use only id and description, so changes in distance or duration alone
     * don't make two routes differ.
     */
    class DORLETROCarTripRoute(
        val id: String,
        val description: String,
        val distance: Long,
        val duration: Long,
    ) {

        override fun toString(): String =
            "DORLETROCarTripRoute(id=$id, description=$description, distance=$distance, duration=$duration)"

        /**
         * Builds a list row with the description as title and a text line carrying duration and
         * distance.
         */
        fun toRow(): Row = Row.Builder().apply {
            val desc = SpannableString(description)
            // In " | " the first space (0..1) is spanned by the duration and the last space (2..3)
            // by the distance, so the host shows roughly "duration | distance".
            // TimeUnit.SECONDS.toSeconds leaves duration unchanged.
            val durationDesc = SpannableString(" | ").apply {
                setSpan(
                    DurationSpan.create(TimeUnit.SECONDS.toSeconds(duration)),
                    0,
                    1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    DistanceSpan.create(RoutingInfoMapper.toDistance(distance.toDouble())),
                    2,
                    3,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            setTitle(desc)
            addText(durationDesc)
        }.build()

        override fun equals(other: Any?): Boolean {
            if (other !is DORLETROCarTripRoute) return false
            return id == other.id && description == other.description
        }

        override fun hashCode(): Int =
            id.hashCode() * 31 + description.hashCode()
    }
}
