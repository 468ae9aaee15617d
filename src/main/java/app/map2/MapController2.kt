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
import api.EdgeInsets2
import unnamed.LiveLocationProvider
import unnamed.LocationApi
import unnamed.MapApi
import unnamed.MapCallbacksApi
import unnamed.PuckPositionApi
import unnamed.VMLPoint
import app.binding.AnimationListener
import app.binding.AnimationType
import app.binding.CameraAnimators
import app.binding.ChannelIds
import app.event.CameraChangedEvent
import app.map.callback.MapStateListener
import attribution.AttributionPlugin
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapSurface
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.StyleLoaded
import com.mapbox.maps.StyleLoadedCallback
import com.mapbox.maps.TransitionOptions
import detectors.MoveGestureDetector
import detectors.RotateGestureDetector
import detectors.ScaleGestureDetector
import detectors.ShoveGestureDetector
import gestures.CameraIdleListener
import gestures.CameraStartListener
import gestures.CarMapButtonArgs
import gestures.ClientCallback
import gestures.GestureHelper
import gestures.TrackingListener
import indicator.BearingListener
import indicator.EventEmitter
import indicator.LocationPointListener
import io.flutter.plugin.common.BinaryMessenger
import kotlin.math.roundToLong
import location.LocationComponentPlugin
import map.scale.ScaleBarPlugin
import ui.widget.CompassPlugin

/**
 * Owner tag for camera animations started by updateCamera, so lifecycle callbacks can tell them
 * apart from animations started by anything else.
 */
private const val UPDATE_CAMERA_WHILE_TRACKING_OWNER = "UPDATE_CAMERA_WHILE_TRACKING_OWNER"

/**
 * Wires the message channels to the map surface. Once the style loads, it forwards camera changes
 * and style loads to the channel. dispose clears the handlers and listeners that the constructor
 * registered.
 */
class MapController2(
    private val context: CarContext,
    val mapView: MapSurface,
    private val messenger: BinaryMessenger
) : MapStateListener, StyleLoadedCallback {

    private val mapboxMap: MapboxMap
        get() = mapView.mapboxMapDeprecated

    private val cameraChannel: CameraApi2
    private val styleChannel: MapCallbacksApi

    private val locationProvider: LiveLocationProvider
    val trackingModeController: TrackingModeController
    private val cameraHandler: CameraCommandHandler
    private val locationHandler: LocationHandler
    private val locationTrackingHandler: LocationTrackingHandler

    init {
        cameraChannel = CameraApi2(messenger)
        val puckPositionChannel = PuckPositionApi(messenger)
        styleChannel = MapCallbacksApi(messenger)

        locationProvider = LiveLocationProvider(context)
        trackingModeController = TrackingModeController(context, mapView, cameraChannel)
        cameraHandler = CameraCommandHandler(context, mapView, trackingModeController)
        locationHandler = LocationHandler(locationProvider, mapView, puckPositionChannel)
        locationTrackingHandler = LocationTrackingHandler(mapView, trackingModeController)

        // A failure while turning off a built-in plugin is ignored, so the rest of the setup still
        // runs.
        try {
            LocationComponentPlugin.get(mapView).setEnabled(false)
            AttributionPlugin.get(mapView).setEnabled(false)
            ScaleBarPlugin.get(mapView).setEnabled(false)
            CompassPlugin.get(mapView).setEnabled(false)
        } catch (e: Exception) {
        }

        // The handlers are registered only after all three are built, so incoming calls never
        // reach a field that is not yet set.
        CameraApi.setUp(messenger, cameraHandler)
        LocationApi.setUp(messenger, locationHandler)
        MapApi.setUp(messenger, locationTrackingHandler)

        EventEmitter.get(mapView).setLocationProvider(locationProvider)
        EventEmitter.get(mapView).setEnabled(true)
        EventEmitter.get(mapView).updateSettings()

        // Gesture and animation listeners are attached before the location listener, so tracking
        // can already be stopped by the time fixes arrive.
        trackingModeController.registerListeners()

        mapboxMap.addOnCameraChangeListener(this)
        mapView.mapboxMap.styleManager.subscribe(this)

        locationProvider.addListener(trackingModeController)
    }

    /**
     * Sends the full camera state on every camera change. Padding leaves in dp: with a density
     * scale of 2, 100 px is sent as 50.
     */
    override fun onMapEvent(eventData: CameraChangedEvent) {
        val cameraState = mapboxMap.cameraState
        cameraChannel.sendCameraStateChanged(
            CameraState2(
                center = VMLPoint(
                    cameraState.center.latitude(),
                    cameraState.center.longitude()
                ),
                padding = EdgeInsets2(
                    cameraState.padding.top.toDp(context),
                    cameraState.padding.left.toDp(context),
                    cameraState.padding.bottom.toDp(context),
                    cameraState.padding.right.toDp(context)
                ),
                zoom = cameraState.zoom,
                bearing = cameraState.bearing,
                pitch = cameraState.pitch
            ), CancelCallback
        )
    }

    /**
     * Detaches listeners before clearing the channel handlers. Passing null to setUp unregisters
     * each API from the messenger.
     */
    fun dispose() {
        locationProvider.removeListener(trackingModeController)
        trackingModeController.unregisterListeners()
        locationHandler.removeLocationListeners()

        mapboxMap.removeOnCameraChangeListener(this)

        AnnotationsApi.tearDown(messenger)

        CameraApi.setUp(messenger, null)
        LocationApi.setUp(messenger, null)
        MapApi.setUp(messenger, null)
    }

    /**
     * Fires on every style load, not only the first one.
     */
    override fun run(styleLoaded: StyleLoaded) {
        styleChannel.sendStyleLoaded(null, StyleCancelCallback)
    }

    private class CameraCommandHandler(
        private val context: CarContext,
        private val mapView: MapSurface,
        private val trackingModeController: TrackingModeController
    ) : CameraApi {
        override fun updateCamera(
            zoom: Double?,
            pitch: Double?,
            bearing: Double?,
            padding: EdgeInsets2?,
            duration: Long
        ) {
            // The duration is widened to Double here and rounded back to Long in updateCamera.
            trackingModeController.updateCamera(
                zoom,
                pitch,
                bearing,
                padding?.toEdgeInsets(context),
                duration.toDouble()
            )
        }

        override fun setTrackingMode(trackingMode: CameraTrackingMode) {
            trackingModeController.trackingMode = trackingMode
        }

        /**
         * Null fields in cameraOptions stay unset, so the camera keeps those values.
         */
        override fun animateCamera(cameraOptions: CameraOptions2, animationOption: CameraAnimationOption?) {
            val mapboxMap = mapView.mapboxMap
            CameraAnimators.flyTo(
                mapboxMap,
                CameraOptions.Builder()
                    .center(cameraOptions.center?.run { Point.fromLngLat(longitude, latitude) })
                    .zoom(cameraOptions.zoom)
                    .pitch(cameraOptions.pitch)
                    .bearing(cameraOptions.bearing)
                    .padding(cameraOptions.padding?.toEdgeInsets(context))
                    .build(),
                ChannelIds.Builder().apply {
                    // With no option or no duration, flyTo uses its own default duration.
                    animationOption?.duration?.toLong()?.let { duration(it) }
                    interpolator(LinearInterpolator())
                }.build()
            )
        }

    }

    private class LocationHandler(
        private val locationProvider: LiveLocationProvider,
        private val mapView: MapSurface,
        private val locationInvoker: PuckPositionApi
    ) : LocationApi, BearingListener, LocationPointListener {

        /**
         * Until the first bearing or position event arrives, puck updates report bearing 0 at
         * point (0, 0).
         */
        private var bearing = 0.0
        private var lastLocation: Point = Point.fromLngLat(0.0, 0.0)

        init {
            EventEmitter.get(mapView).addOnBearingChangedListener(this)
            EventEmitter.get(mapView).addOnPositionChangedListener(this)
        }

        override fun updateLocation(latitude: Double, longitude: Double, accuracy: Double) {
            locationProvider.updateLocation(latitude, longitude, accuracy.toFloat())
        }

        override fun getPuckLayerId() {
        }

        fun removeLocationListeners() {
            EventEmitter.get(mapView).removeOnBearingChangedListener(this)
            EventEmitter.get(mapView).removeOnPositionChangedListener(this)
        }

        /**
         * A bearing change resends the last known position with the new bearing.
         */
        override fun onBearingChanged(newBearing: Double) {
            bearing = newBearing
            locationInvoker.puckPositionUpdated(
                lastLocation.latitude(),
                lastLocation.longitude(),
                bearing,
                CameraCancelCallback
            )
        }

        override fun onPositionChanged(point: Point) {
            // Stored before sending, so the latitude and longitude below come from the same point.
            lastLocation = point
            locationInvoker.puckPositionUpdated(
                point.latitude(),
                lastLocation.longitude(),
                bearing,
                LocationCancelCallback
            )
        }
    }

    private class LocationTrackingHandler(
        private val mapView: MapSurface,
        private val trackingModeController: TrackingModeController
    ) : MapApi {
        /**
         * Enabled uses a 300 ms transition with no delay. Disabled swaps the values, giving a
         * duration of 0 and a delay of 300.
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
            // When this is false, onLocationUpdate moves the camera directly on each fix.
            trackingModeController.setCameraUpdatesEnabled(enabled)
        }

        override fun setMapFPS(fps: Long) {
            // The Long is narrowed to Int with no range check.
            mapView.setMaximumFps(fps.toInt())
        }
    }
}

/**
 * Keeps the camera on the puck while trackingMode is not NONE. Any gesture, or any camera
 * animation it did not start, resets the mode to NONE.
 */
class TrackingModeController(
    context: Context,
    private val mapView: MapSurface,
    private val cameraChannel: CameraApi2
) : CameraIdleListener, CameraStartListener, TrackingListener, CarMapButtonArgs, ClientCallback,
    AnimationListener,
    BearingListener, LocationPointListener, LiveLocationProvider.LocationListener {

    private var activeAnimation: Cancelable? = null
    private var cameraUpdatesEnabled: Boolean = true
    var trackingMode: CameraTrackingMode = CameraTrackingMode.NONE
        set(value) {
            // Every assignment is sent to the channel, even when the value is unchanged.
            field = value
            cameraChannel.sendCameraTrackingModeChanged(value, TrackingCancelCallback)
        }

    private fun stopTracking() {
        // The check avoids sending a redundant NONE over the channel on each gesture event.
        if (trackingMode != CameraTrackingMode.NONE) {
            trackingMode = CameraTrackingMode.NONE
        }

        // Also cancels a running updateCamera animation, so it cannot pull the camera back after
        // user input.
        activeAnimation?.cancel()
        activeAnimation = null
    }

    fun updateCamera(
        zoom: Double?,
        pitch: Double?,
        bearing: Double?,
        padding: EdgeInsets?,
        duration: Double
    ) {
        // At most one updateCamera animation runs at a time. The cancel also fires
        // onAnimatorCancelling, which clears activeAnimation.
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
        activeAnimation = CameraAnimators.easeTo(
            mapboxMap,
            cameraOptions,
            ChannelIds.Builder().apply {
                // Rounds to the nearest whole value, for example 250.6 becomes 251.
                this.duration(duration.roundToLong())
                interpolator(LinearInterpolator())
                // Because of this tag, onAnimatorStarting does not treat this animation as foreign
                // and stop tracking.
                owner(UPDATE_CAMERA_WHILE_TRACKING_OWNER)
            }.build()
        )
    }

    fun setCameraUpdatesEnabled(enabled: Boolean) {
        cameraUpdatesEnabled = enabled
    }

    fun registerListeners() {
        EventEmitter.get(mapView).setEnabled(true)
        EventEmitter.get(mapView).updateSettings()

        CameraAnimators.getCamera(mapView).addLifecycleListener(this)

        GestureHelper.get(mapView).addOnMoveListener(this)
        GestureHelper.get(mapView).addOnRotateListener(this)
        GestureHelper.get(mapView).addOnShoveListener(this)
        GestureHelper.get(mapView).addOnScaleListener(this)
        GestureHelper.get(mapView).addOnFlingListener(this)

        EventEmitter.get(mapView).addOnBearingChangedListener(this)
        EventEmitter.get(mapView).addOnPositionChangedListener(this)
    }

    fun unregisterListeners() {
        CameraAnimators.getCamera(mapView).removeLifecycleListener(this)

        EventEmitter.get(mapView).removeOnBearingChangedListener(this)
        EventEmitter.get(mapView).removeOnPositionChangedListener(this)

        GestureHelper.get(mapView).removeOnMoveListener(this)
        GestureHelper.get(mapView).removeOnRotateListener(this)
        GestureHelper.get(mapView).removeOnShoveListener(this)
        GestureHelper.get(mapView).removeOnScaleListener(this)
        GestureHelper.get(mapView).removeOnFlingListener(this)
    }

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
     * Clears the handle only for updateCamera's own animations. Other owners leave it untouched.
     */
    override fun onAnimatorEnding(type: AnimationType, animator: ValueAnimator, s: String?) {
        if (s == UPDATE_CAMERA_WHILE_TRACKING_OWNER) {
            activeAnimation = null
        }
    }

    override fun onAnimatorStarting(type: AnimationType, animator: ValueAnimator, s: String?) {
        // A null owner also counts as foreign, so it stops tracking.
        if (s != UPDATE_CAMERA_WHILE_TRACKING_OWNER) {
            stopTracking()
        }
    }

    /**
     * Does nothing while cameraUpdatesEnabled is true; then only onPositionChanged and
     * onBearingChanged move the camera.
     */
    override fun onLocationUpdate(latitude: Double, longitude: Double, bearing: Float) {
        if (trackingMode != CameraTrackingMode.NONE) {
            // Without animated updates the camera is moved to the location directly.
            if (!cameraUpdatesEnabled) {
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

    override fun onBearingChanged(newBearing: Double) {
        // Only HEADING lets the camera bearing follow the indicator.
        if (trackingMode == CameraTrackingMode.HEADING) {
            mapView.mapboxMapDeprecated.setCamera(
                CameraOptions.Builder().bearing(newBearing).build()
            )
        }
    }

    override fun onPositionChanged(point: Point) {
        // Every mode other than NONE recenters on the puck. This sets the camera without an
        // animation.
        if (trackingMode != CameraTrackingMode.NONE) {
            mapView.mapboxMapDeprecated.setCamera(CameraOptions.Builder().center(point).build())
        }
    }

    override fun onAnimatorInterrupting(
        type: AnimationType,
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

    override fun onAnimatorCancelling(type: AnimationType, animator: ValueAnimator, s: String?) {
        if (s == UPDATE_CAMERA_WHILE_TRACKING_OWNER) {
            activeAnimation = null
        }
    }

    override fun onShoveEnd(detector: ShoveGestureDetector) {
        stopTracking()
    }

    /**
     * Returns false, so the move is not consumed here. Tracking was already stopped in
     * onMoveBegin.
     */
    override fun onMove(detector: MoveGestureDetector): Boolean {
        return false
    }

    override fun onMoveBegin(detector: MoveGestureDetector) {
        stopTracking()
    }

    /**
     * Nothing to do here, because onMoveBegin already stopped tracking.
     */
    override fun onMoveEnd(detector: MoveGestureDetector) {}

    override fun onScale(detector: ScaleGestureDetector) {
        stopTracking()
    }

    override fun onScaleBegin(detector: ScaleGestureDetector) {
        stopTracking()
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        stopTracking()
    }
}
