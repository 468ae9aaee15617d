/*
 * Connects a Mapbox map surface on a car screen to Flutter message channels. Incoming camera,
 * location and map commands go to three private handler classes. Camera state, puck position,
 * tracking mode and style-loaded events go back out over CameraApi2, PuckPositionApi and
 * MapCallbacksAPI. TrackingModeController holds the shared tracking state: the camera and map
 * settings handlers write to it, and user gestures or camera animations without the tracking owner
 * tag reset it to NONE. The constructor does all the wiring, and dispose removes the listeners and
 * clears the message handlers.
 */
package app.map2

import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.LinearInterpolator
import androidx.car.app.CarContext
import unnamed.AnnotationsApi
import unnamed.CameraAnimationOption
import unnamed.CameraApi
import unnamed.CameraApi2
import unnamed.CameraOptions2
import unnamed.CameraState2
import unnamed.CameraTrackingMode
import unnamed.EdgeInsets2
import unnamed.LiveLocationProvider
import unnamed.LocationApi
import unnamed.MapApi
import unnamed.MapCallbacksAPI
import unnamed.PuckPositionApi
import unnamed.VMLPoint
import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
import com.mapbox.maps.plugin.animation.CameraAnimatorType
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.attribution.AttributionUtils
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapSurface
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.StyleLoaded
import com.mapbox.maps.StyleLoadedCallback
import com.mapbox.maps.TransitionOptions
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.android.gestures.ShoveGestureDetector
import com.mapbox.maps.plugin.gestures.GesturesUtils
import com.mapbox.maps.plugin.gestures.OnFlingListener
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.OnRotateListener
import com.mapbox.maps.plugin.gestures.OnScaleListener
import com.mapbox.maps.plugin.gestures.OnShoveListener
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorBearingChangedListener
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import io.flutter.plugin.common.BinaryMessenger
import kotlin.math.roundToLong
import com.mapbox.maps.plugin.compass.CompassUtils
import com.mapbox.maps.plugin.scalebar.ScaleBarUtils

/**
 * Owner tag shared by updateCamera and the animator listeners. Animations that carry it keep
 * tracking on and clear activeAnimation when they finish. Any animation with another owner, or
 * with no owner, ends tracking.
 */
private const val UPDATE_CAMERA_WHILE_TRACKING_OWNER = "UPDATE_CAMERA_WHILE_TRACKING_OWNER"

class MapController2(
    private val context: CarContext,
    val mapView: MapSurface,
    private val messenger: BinaryMessenger
) : OnCameraChangeListener, StyleLoadedCallback {

    private val mapboxMap: MapboxMap
        get() = mapView.mapboxMapDeprecated

    private val cameraChannel: CameraApi2
    private val styleChannel: MapCallbacksAPI

    private val locationProvider: LiveLocationProvider
    val trackingModeController: TrackingModeController
    private val cameraHandler: CameraCommandHandler
    private val locationHandler: LocationHandler
    private val locationTrackingHandler: LocationTrackingHandler
    /**
     * Kept so dispose can cancel the style-loaded subscription. Dispose sets it back to null, so a
     * second dispose skips the cancel.
     */
    private var styleLoadedSubscription: Cancelable? = null

    init {
        cameraChannel = CameraApi2(messenger)
        val puckPositionChannel = PuckPositionApi(messenger)
        styleChannel = MapCallbacksAPI(messenger)

        locationProvider = LiveLocationProvider(context)
        // trackingModeController is built first because the camera handler and the map settings
        // handler both take it. LocationHandler attaches its indicator listeners as soon as it is
        // constructed.
        trackingModeController = TrackingModeController(context, mapView, cameraChannel)
        cameraHandler = CameraCommandHandler(context, mapView, trackingModeController)
        locationHandler = LocationHandler(locationProvider, mapView, puckPositionChannel)
        locationTrackingHandler = LocationTrackingHandler(mapView, trackingModeController)

        // All four plugins are switched off first. Only the location component is switched back on
        // below, after the live provider is attached; attribution, scale bar and compass stay off.
        try {
            LocationComponentUtils.getLocationComponent(mapView).enabled = false
            AttributionUtils.getAttribution(mapView).enabled = false
            ScaleBarUtils.getScaleBar(mapView).enabled = false
            CompassUtils.getCompass(mapView).enabled = false
        } catch (e: Exception) {
        }

        // Hands the incoming Flutter channels to the handlers; dispose makes the same three calls
        // with null.
        CameraApi.setUp(messenger, cameraHandler)
        LocationApi.setUp(messenger, locationHandler)
        MapApi.setUp(messenger, locationTrackingHandler)

        // The provider is attached before the component is enabled and its settings refreshed;
        // registerListeners repeats the enable and refresh.
        LocationComponentUtils.getLocationComponent(mapView).setLocationProvider(locationProvider)
        LocationComponentUtils.getLocationComponent(mapView).enabled = true
        LocationComponentUtils.getLocationComponent(mapView).updateSettings()

        trackingModeController.registerListeners()

        // The camera listener added here and the style subscription below are both removed in
        // dispose.
        mapboxMap.addOnCameraChangeListener(this)
        styleLoadedSubscription = mapView.mapboxMap.subscribeStyleLoaded(this)

        // Registers trackingModeController as a LiveLocationProvider.LocationListener; dispose
        // removes it first.
        locationProvider.addListener(trackingModeController)
    }

    /**
     * Ignores eventData and reads the whole current camera state from the map, so every change
     * sends a full snapshot. Padding goes out in dp: with a density scale of 2.5, a top padding of
     * 250 px is sent as 100.0.
     */
    override fun onCameraChanged(eventData: CameraChangedEventData) {
        val cameraState = mapboxMap.cameraState
        cameraChannel.sendCameraStateChanged(
            CameraState2(
                center = VMLPoint(
                    cameraState.center.latitude(),
                    cameraState.center.longitude()
                ),
                padding = EdgeInsets2(
                    cameraState.padding.top.toDp(context).toDouble(),
                    cameraState.padding.left.toDp(context).toDouble(),
                    cameraState.padding.bottom.toDp(context).toDouble(),
                    cameraState.padding.right.toDp(context).toDouble()
                ),
                zoom = cameraState.zoom,
                bearing = cameraState.bearing,
                pitch = cameraState.pitch
            ), CancelCallback
        )
    }

    /**
     * Undoes the constructor's wiring: the provider listener, the tracking controller's listeners,
     * LocationHandler's indicator listeners, the camera listener and the style subscription. It
     * then clears the three Flutter handlers.
     */
    fun dispose() {
        locationProvider.removeListener(trackingModeController)
        trackingModeController.unregisterListeners()
        locationHandler.removeLocationListeners()

        mapboxMap.removeOnCameraChangeListener(this)
        styleLoadedSubscription?.cancel()
        styleLoadedSubscription = null

        AnnotationsApi.setUp(messenger)

        CameraApi.setUp(messenger, null)
        LocationApi.setUp(messenger, null)
        MapApi.setUp(messenger, null)
    }

    /**
     * Runs on each style-loaded event from the subscription made in init and forwards it to
     * Flutter with a null argument.
     */
    override fun run(styleLoaded: StyleLoaded) {
        styleChannel.onMapStyleLoaded(null, StyleCancelCallback)
    }

    /**
     * Serves incoming camera commands. Tracked updates go through trackingModeController, while
     * free camera moves go straight to the map.
     */
    private class CameraCommandHandler(
        private val context: CarContext,
        private val mapView: MapSurface,
        private val trackingModeController: TrackingModeController
    ) : CameraApi {
        /**
         * Zoom, pitch, bearing and padding animate under the tracking owner tag, so tracking goes
         * on; the centre stays with the tracked puck. No duration means at once.
         */
        override fun updateCameraWhileTracking(cameraOptions: CameraOptions2, animationOption: CameraAnimationOption?) {
            // The Long duration is widened to Double here and rounded back in updateCamera, so 250
            // becomes 250.0 and then 250. Padding is converted from dp to pixels.
            trackingModeController.updateCamera(
                cameraOptions.zoom,
                cameraOptions.pitch,
                cameraOptions.bearing,
                cameraOptions.padding?.toEdgeInsets(context),
                (animationOption?.duration ?: 0L).toDouble()
            )
        }

        /**
         * The trackingMode setter sends the new mode back to Flutter, even when it equals the
         * current one.
         */
        override fun setCameraTrackingMode(mode: CameraTrackingMode) {
            trackingModeController.trackingMode = mode
        }

        /**
         * Flies to the point, bearing and padding with a linear interpolator and no owner tag, so
         * tracking ends. Null values stay unset, so the camera keeps them.
         */
        override fun linearTo(latitude: Double?, longitude: Double?, bearing: Double?, padding: EdgeInsets2?, duration: Long) {
            // Point.fromLngLat takes longitude first. A center is set only when both coordinates
            // are non-null, so a latitude without a longitude leaves the center unchanged. Zoom
            // and pitch are never set here.
            val mapboxMap = mapView.mapboxMap
            CameraAnimationsUtils.flyTo(
                mapboxMap,
                CameraOptions.Builder()
                    .center(if (latitude != null && longitude != null) Point.fromLngLat(longitude, latitude) else null)
                    .bearing(bearing)
                    .padding(padding?.toEdgeInsets(context))
                    .build(),
                MapAnimationOptions.Builder().apply {
                    duration(duration)
                    interpolator(LinearInterpolator())
                }.build()
            )
        }

    }

    /**
     * Forwards location fixes from Flutter to the live provider. Each puck position or bearing
     * change is reported back, paired with the latest value of the other.
     */
    private class LocationHandler(
        private val locationProvider: LiveLocationProvider,
        private val mapView: MapSurface,
        private val locationInvoker: PuckPositionApi
    ) : LocationApi, OnIndicatorBearingChangedListener, OnIndicatorPositionChangedListener {

        /**
         * Latest indicator bearing, sent with each position update.
         */
        private var bearing = 0.0
        /**
         * Latest indicator position. Until the first position change it is (0, 0), so an early
         * bearing update reports latitude 0.0 and longitude 0.0.
         */
        private var lastLocation: Point = Point.fromLngLat(0.0, 0.0)

        /**
         * The listeners attached here are detached only through removeLocationListeners, which
         * dispose calls.
         */
        init {
            LocationComponentUtils.getLocationComponent(mapView).addOnIndicatorBearingChangedListener(this)
            LocationComponentUtils.getLocationComponent(mapView).addOnIndicatorPositionChangedListener(this)
        }

        /**
         * Accuracy is narrowed from Double to Float for the provider.
         */
        override fun updateLocation(latitude: Double, longitude: Double, accuracy: Double) {
            locationProvider.updateLocation(latitude, longitude, accuracy.toFloat())
        }

        /**
         * A fixed layer id, returned without asking the location component.
         */
        override fun getPuckLayerId(): String {
            return "mapbox-location-indicator-layer"
        }

        fun removeLocationListeners() {
            LocationComponentUtils.getLocationComponent(mapView).removeOnIndicatorBearingChangedListener(this)
            LocationComponentUtils.getLocationComponent(mapView).removeOnIndicatorPositionChangedListener(this)
        }

        /**
         * Stores the bearing and resends the last known position with it.
         */
        override fun onIndicatorBearingChanged(newBearing: Double) {
            bearing = newBearing
            locationInvoker.puckPositionUpdated(
                lastLocation.latitude(),
                lastLocation.longitude(),
                bearing,
                CameraCancelCallback
            )
        }

        /**
         * lastLocation is set to point first, so the latitude from point and the longitude from
         * lastLocation come from the same fix.
         */
        override fun onIndicatorPositionChanged(point: Point) {
            lastLocation = point
            locationInvoker.puckPositionUpdated(
                point.latitude(),
                lastLocation.longitude(),
                bearing,
                LocationCancelCallback
            )
        }
    }

    /**
     * Serves map-wide settings from Flutter: style transition timing, whether tracking moves the
     * camera on each fix, and frame rate.
     */
    private class LocationTrackingHandler(
        private val mapView: MapSurface,
        private val trackingModeController: TrackingModeController
    ) : MapApi {
        /**
         * With enabled true, style transitions get a 300 ms duration and no delay. The style is
         * null before one loads; the transition is then skipped, but setCameraUpdatesEnabled still
         * runs.
         */
        override fun updateMapAnimationSettings(enabled: Boolean) {
            val duration = 300L
            val delay = 0L
            val style = mapView.mapboxMap.style
            if (enabled) {
                style?.setStyleTransition(
                    TransitionOptions.Builder()
                        .duration(duration)
                        .delay(delay)
                        .build()
                )
            } else {
                style?.setStyleTransition(
                    TransitionOptions.Builder()
                        .duration(delay)
                        .delay(duration)
                        .build()
                )
            }
            // When this is false, onLocationChanged moves the camera directly on each fix.
            trackingModeController.setCameraUpdatesEnabled(enabled)
        }

        /**
         * toInt keeps only the low 32 bits of values outside the Int range.
         */
        override fun setMapFPS(fps: Long) {
            mapView.setMaximumFps(fps.toInt())
        }
    }
}

/**
 * Owns the camera tracking mode. While the mode is not NONE, indicator changes move the camera.
 * User gestures and untagged animations set the mode to NONE. updateCamera eases zoom, pitch,
 * bearing and padding under the owner tag, so tracking survives those eases.
 */
class TrackingModeController(
    context: Context,
    private val mapView: MapSurface,
    private val cameraChannel: CameraApi2
) : OnMoveListener, OnRotateListener, OnShoveListener, OnScaleListener, OnFlingListener,
    CameraAnimationsLifecycleListener,
    OnIndicatorBearingChangedListener, OnIndicatorPositionChangedListener, LiveLocationProvider.LocationListener {

    /**
     * Cancelable for the latest updateCamera ease. It is cleared when an owner-tagged animation
     * ends, is cancelled or is interrupted, and it is cancelled by stopTracking.
     */
    private var activeAnimation: Cancelable? = null
    private var cameraUpdatesEnabled: Boolean = true
    /**
     * Starts as NONE. Every assignment, including one to the same value, is sent to Flutter
     * through cameraChannel.
     */
    var trackingMode: CameraTrackingMode = CameraTrackingMode.NONE
        set(value) {
            field = value
            cameraChannel.sendCameraTrackingModeChanged(value, TrackingCancelCallback)
        }

    /**
     * The mode is reassigned only when it is not already NONE, so repeated gesture callbacks send
     * no further messages. Any held tracked ease is cancelled either way.
     */
    private fun stopTracking() {
        if (trackingMode != CameraTrackingMode.NONE) {
            trackingMode = CameraTrackingMode.NONE
        }

        activeAnimation?.cancel()
        activeAnimation = null
    }

    /**
     * Null arguments are left out of the options, so the camera keeps those values. For example,
     * zoom 15, pitch null and bearing 90 in HEADING mode build options with only zoom 15, plus
     * padding if given. The duration is rounded, so 299.6 becomes 300.
     */
    fun updateCamera(
        zoom: Double?,
        pitch: Double?,
        bearing: Double?,
        padding: EdgeInsets?,
        duration: Double
    ) {
        // The previous tracked ease is cancelled before the new one starts, so activeAnimation
        // holds only the newest ease.
        activeAnimation?.cancel()
        val cameraOptions = CameraOptions.Builder().also {
            if (zoom != null) {
                it.zoom(zoom)
            }
            if (pitch != null) {
                it.pitch(pitch)
            }
            // In heading mode the bearing follows the indicator instead.
            if (bearing != null &&
                trackingMode != CameraTrackingMode.HEADING
            ) {
                it.bearing(bearing)
            }
            if (padding != null) {
                it.padding(padding)
            }
        }.build()
        val mapboxMap = mapView.mapboxMapDeprecated
        // The owner tag makes onAnimatorStarting leave tracking on for this ease.
        activeAnimation = CameraAnimationsUtils.easeTo(
            mapboxMap,
            cameraOptions,
            MapAnimationOptions.Builder().apply {
                this.duration(duration.roundToLong())
                interpolator(LinearInterpolator())
                owner(UPDATE_CAMERA_WHILE_TRACKING_OWNER)
            }.build()
        )
    }

    fun setCameraUpdatesEnabled(enabled: Boolean) {
        cameraUpdatesEnabled = enabled
    }

    /**
     * Called from MapController2's constructor. It enables the location component again, then adds
     * the animation, gesture and indicator listeners that unregisterListeners removes.
     */
    fun registerListeners() {
        LocationComponentUtils.getLocationComponent(mapView).enabled = true
        LocationComponentUtils.getLocationComponent(mapView).updateSettings()

        CameraAnimationsUtils.getCamera(mapView).addCameraAnimationsLifecycleListener(this)

        GesturesUtils.getGestures(mapView).addOnMoveListener(this)
        GesturesUtils.getGestures(mapView).addOnRotateListener(this)
        GesturesUtils.getGestures(mapView).addOnShoveListener(this)
        GesturesUtils.getGestures(mapView).addOnScaleListener(this)
        GesturesUtils.getGestures(mapView).addOnFlingListener(this)

        LocationComponentUtils.getLocationComponent(mapView).addOnIndicatorBearingChangedListener(this)
        LocationComponentUtils.getLocationComponent(mapView).addOnIndicatorPositionChangedListener(this)
    }

    /**
     * Removes each listener that registerListeners added; the location component itself stays
     * enabled.
     */
    fun unregisterListeners() {
        CameraAnimationsUtils.getCamera(mapView).removeCameraAnimationsLifecycleListener(this)

        LocationComponentUtils.getLocationComponent(mapView).removeOnIndicatorBearingChangedListener(this)
        LocationComponentUtils.getLocationComponent(mapView).removeOnIndicatorPositionChangedListener(this)

        GesturesUtils.getGestures(mapView).removeOnMoveListener(this)
        GesturesUtils.getGestures(mapView).removeOnRotateListener(this)
        GesturesUtils.getGestures(mapView).removeOnShoveListener(this)
        GesturesUtils.getGestures(mapView).removeOnScaleListener(this)
        GesturesUtils.getGestures(mapView).removeOnFlingListener(this)
    }

    /**
     * Each gesture callback that calls stopTracking ends tracking as soon as the user acts on the
     * map. Fling, rotate, shove and scale end it at every stage, and move ends it only at its
     * start.
     */
    override fun onFling() {
        stopTracking()
    }

    override fun onRotateBegin(detector: RotateGestureDetector) {
        stopTracking()
    }

    override fun onRotate(detector: RotateGestureDetector) {
        stopTracking()
    }

    override fun onShoveBegin(detector: ShoveGestureDetector) {
        stopTracking()
    }

    /**
     * Only the owner-tagged ease clears activeAnimation when it ends; other animations leave it as
     * it is.
     */
    override fun onAnimatorEnding(type: CameraAnimatorType, animator: ValueAnimator, s: String?) {
        if (s == UPDATE_CAMERA_WHILE_TRACKING_OWNER) {
            activeAnimation = null
        }
    }

    /**
     * Any animation that starts without the tracking owner tag ends tracking, including one with a
     * null owner.
     */
    override fun onAnimatorStarting(type: CameraAnimatorType, animator: ValueAnimator, s: String?) {
        if (s != UPDATE_CAMERA_WHILE_TRACKING_OWNER) {
            stopTracking()
        }
    }

    /**
     * Does nothing while cameraUpdatesEnabled is true; then only the indicator position
     * and bearing listeners move the camera.
     */
    override fun onLocationChanged(latitude: Double, longitude: Double, bearing: Float) {
        if (trackingMode != CameraTrackingMode.NONE) {
            // Without animated updates the camera is moved to the location directly.
            if (!cameraUpdatesEnabled) {
                // Moves the camera without animation, widening the float bearing to Double.
                mapView.mapboxMap.setCamera(
                    CameraOptions.Builder()
                        .center(Point.fromLngLat(longitude, latitude))
                        .bearing(bearing.toDouble())
                        .build()
                )
            }
        }
    }

    override fun onShove(detector: ShoveGestureDetector) {
        stopTracking()
    }

    /**
     * Only HEADING turns the camera with the indicator; other tracking modes keep the current
     * bearing.
     */
    override fun onIndicatorBearingChanged(newBearing: Double) {
        if (trackingMode == CameraTrackingMode.HEADING) {
            mapView.mapboxMapDeprecated.setCamera(
                CameraOptions.Builder().bearing(newBearing).build()
            )
        }
    }

    /**
     * Every mode other than NONE, HEADING included, recenters on the indicator without animation.
     */
    override fun onIndicatorPositionChanged(point: Point) {
        if (trackingMode != CameraTrackingMode.NONE) {
            mapView.mapboxMapDeprecated.setCamera(CameraOptions.Builder().center(point).build())
        }
    }

    /**
     * An owner-tagged ease that a new animator replaces is cleared here, as in onAnimatorEnding.
     */
    override fun onAnimatorInterrupting(
        type: CameraAnimatorType,
        runningAnimator: ValueAnimator,
        s: String?,
        newAnimator: ValueAnimator
    ) {
        if (s == UPDATE_CAMERA_WHILE_TRACKING_OWNER) {
            activeAnimation = null
        }
    }

    override fun onRotateEnd(detector: RotateGestureDetector) {
        stopTracking()
    }

    override fun onAnimatorCancelling(type: CameraAnimatorType, animator: ValueAnimator, s: String?) {
        if (s == UPDATE_CAMERA_WHILE_TRACKING_OWNER) {
            activeAnimation = null
        }
    }

    override fun onShoveEnd(detector: ShoveGestureDetector) {
        stopTracking()
    }

    /**
     * Returning false lets the map keep panning; tracking has already stopped in onMoveBegin.
     */
    override fun onMove(detector: MoveGestureDetector): Boolean {
        return false
    }

    override fun onMoveBegin(detector: MoveGestureDetector) {
        stopTracking()
    }

    override fun onMoveEnd(detector: MoveGestureDetector) {}

    override fun onScale(detector: StandardScaleGestureDetector) {
        stopTracking()
    }

    override fun onScaleBegin(detector: StandardScaleGestureDetector) {
        stopTracking()
    }

    override fun onScaleEnd(detector: StandardScaleGestureDetector) {
        stopTracking()
    }
}
