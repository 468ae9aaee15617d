/*
 * Keeps a Mapbox camera following the location indicator while a tracking mode is set, and drops
 * tracking as soon as the user or another camera animation takes over. Three fields are shared by
 * every callback: trackingMode gates all following, followEnabled picks whether indicator
 * callbacks or onLocationChanged move the camera, and cancelable holds the controller's own
 * running ease animation. Gesture and animation callbacks funnel into resetTrackingMode, which
 * reports the change through cameraInvoker. Callbacks only arrive after addListeners has
 * registered this object, and removeListeners detaches the same set.
 */
package app.dorletro.view

import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.LinearInterpolator
import com.mapbox.common.Cancelable
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.android.gestures.ShoveGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils
import com.mapbox.maps.plugin.animation.CameraAnimatorType
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.gestures.GesturesUtils
import com.mapbox.maps.plugin.gestures.OnFlingListener
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.OnRotateListener
import com.mapbox.maps.plugin.gestures.OnScaleListener
import com.mapbox.maps.plugin.gestures.OnShoveListener
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorBearingChangedListener
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import kotlin.math.roundToLong
import unnamed.CameraApi2
import unnamed.CameraTrackingMode
import unnamed.LiveLocationProvider

class CameraTrackingController constructor(
    context: Context,
    private val mapView: MapView,
    private val cameraInvoker: CameraApi2,
) : OnMoveListener,
    OnFlingListener,
    OnShoveListener,
    OnScaleListener,
    OnRotateListener,
    CameraAnimationsLifecycleListener,
    OnIndicatorPositionChangedListener,
    OnIndicatorBearingChangedListener ,
    LiveLocationProvider.LocationListener{

    /**
     * NONE disables all camera following; HEADING also lets the indicator bearing drive the camera
     * and makes animateCamera ignore its bearing argument.
     */
    private var trackingMode = CameraTrackingMode.NONE
    /**
     * Handle to the easeTo started by animateCamera; it is cleared when that animation ends, is
     * interrupted or is cancelled, so cancelling a finished one is never attempted through it.
     */
    private var cancelable: Cancelable? = null
    /**
     * True: indicator callbacks move the camera and animateCamera uses its duration. False: only
     * onLocationChanged moves the camera and animateCamera jumps with a zero duration.
     */
    private var followEnabled = true
    /**
     * The change is reported only when the mode actually leaves a tracking state, so gestures that
     * fire every frame send one notification; the pending animation is cancelled on every call.
     */
    private fun resetTrackingMode() {
        if (trackingMode != CameraTrackingMode.NONE) {
            trackingMode = CameraTrackingMode.NONE
            cameraInvoker.sendCameraTrackingModeChanged(trackingMode, DisposeAction)
        }
        cancelable?.cancel()
        cancelable = null
    }

    /**
     * A null argument leaves that camera property as it is. The duration is rounded to whole
     * milliseconds, so 250.6 becomes 251, and it becomes 0 when follow is disabled.
     */
    fun animateCamera(
        zoom: Double?,
        pitch: Double?,
        bearing: Double?,
        padding: EdgeInsets?,
        duration: Double,
    ) {
        // Only one owned animation runs at a time; the new one carries the owner tag, so its start
        // does not reset tracking through onAnimatorStarting.
        cancelable?.cancel()
        val camera = CameraOptions.Builder()
        if (zoom != null) {
            camera.zoom(zoom)
        }
        if (pitch != null) {
            camera.pitch(pitch)
        }
        if (bearing != null) {
            // While heading is tracked, the bearing follows the device
            if (trackingMode != CameraTrackingMode.HEADING) {
                camera.bearing(bearing)
            }
        }
        if (padding != null) {
            camera.padding(padding)
        }
        // The owner tag lets the lifecycle callbacks below tell this controller's animations apart
        // from any others.
        cancelable =
            CameraAnimationsUtils.easeTo(mapView.getMapboxMapDeprecated(),
                camera.build(),
                MapAnimationOptions.Builder()
                    .duration((if (followEnabled) duration else 0.0).roundToLong())
                    .interpolator(LinearInterpolator())
                    .owner(UPDATE_CAMERA_WHILE_TRACKING_OWNER)
                    .build())
    }

    /**
     * Every fling, shove, rotate and scale callback ends tracking, so the camera stops fighting
     * the user's gesture.
     */
    override fun onFling() {
        resetTrackingMode()
    }

    override fun onShoveBegin(detector: ShoveGestureDetector) {
        resetTrackingMode()
    }

    override fun onShove(detector: ShoveGestureDetector) {
        resetTrackingMode()
    }

    override fun onShoveEnd(detector: ShoveGestureDetector) {
        resetTrackingMode()
    }

    override fun onRotateBegin(detector: RotateGestureDetector) {
        resetTrackingMode()
    }

    /**
     * Only this controller's own animation clears the handle; other animations leave it untouched.
     */
    override fun onAnimatorEnding(
        type: CameraAnimatorType,
        animator: ValueAnimator,
        tag: String?
    ) {
        if (tag == UPDATE_CAMERA_WHILE_TRACKING_OWNER) {
            cancelable = null
        }
    }

    override fun onAnimatorStarting(
        type: CameraAnimatorType,
        animator: ValueAnimator,
        tag: String?
    ) {
        // An animation without the owner tag means other code is moving the camera, so tracking
        // ends; this controller's own eases keep the current mode.
        if (tag != UPDATE_CAMERA_WHILE_TRACKING_OWNER) {
            resetTrackingMode()
        }
    }

    override fun onRotate(detector: RotateGestureDetector) {
        resetTrackingMode()
    }

    override fun onRotateEnd(detector: RotateGestureDetector) {
        resetTrackingMode()
    }

    override fun onAnimatorInterrupting(
        type: CameraAnimatorType,
        runningAnimator: ValueAnimator,
        tag: String?,
        newAnimator: ValueAnimator
    ) {
        // An interrupted animation is no longer running, so the stale handle is dropped.
        if (tag == UPDATE_CAMERA_WHILE_TRACKING_OWNER) {
            cancelable = null
        }
    }

    override fun onAnimatorCancelling(
        type: CameraAnimatorType,
        animator: ValueAnimator,
        tag: String?
    ) {
        if (tag == UPDATE_CAMERA_WHILE_TRACKING_OWNER) {
            cancelable = null
        }
    }

    /**
     * Called when the move gesture has started.
     * @param detector the detector reacting to move gestures
     */
    override fun onMoveBegin(detector: MoveGestureDetector) {
        // Only the start of a move ends tracking; onMove and onMoveEnd do nothing more.
        resetTrackingMode()
    }

    /**
     * Called while the move gesture is in progress.
     * @param detector the detector reacting to move gestures
     */
    override fun onMove(detector: MoveGestureDetector): Boolean {
        // Returning false does not consume the move, so the map still pans.
        return false
    }

    /**
     * Called when the move gesture is ending.
     * @param detector the detector reacting to move gestures
     */
    override fun onMoveEnd(detector: MoveGestureDetector) {

    }

    override fun onLocationChanged(latitude: Double, longitude: Double, bearing: Float) {
        // With tracking off, location updates never touch the camera.
        if (trackingMode == CameraTrackingMode.NONE) return

        // This path moves the camera only with follow disabled, setting center and bearing at
        // once; with follow enabled, the indicator listeners move it instead.
        if (!followEnabled) {
            // Point.fromLngLat takes longitude first, so latitude 21.0 and longitude 105.8 become
            // the point (105.8, 21.0).
            val option = CameraOptions.Builder()
                .center(com.mapbox.geojson.Point.fromLngLat(longitude, latitude))
                .bearing(bearing.toDouble())
                .build()
            mapView.getMapboxMap().setCamera(option)
        }
    }

    /**
     * Called when the scale gesture has started.
     * @param detector the detector reacting to scale gestures.
     */
    override fun onScaleBegin(detector: StandardScaleGestureDetector) {
        resetTrackingMode()
    }

    /**
     * Called while the scale gesture is in progress.
     * @param detector the detector reacting to scale gestures.
     */
    override fun onScale(detector: StandardScaleGestureDetector) {
       // Runs on every scale step; repeated calls only re-cancel the animation, because
       // resetTrackingMode reports the mode change once.
       resetTrackingMode()
    }

    /**
     * Called when the scale gesture is ending.
     * @param detector the detector reacting to scale gestures.
     */
    override fun onScaleEnd(detector: StandardScaleGestureDetector) {
        resetTrackingMode()
    }

    override fun onIndicatorBearingChanged(bearing: Double) {
        // The bearing follows the indicator only in HEADING mode; other tracking modes keep the
        // camera's bearing.
        if (trackingMode == CameraTrackingMode.HEADING && followEnabled) {
            val option = CameraOptions.Builder()
                .bearing(bearing)
                .build()
            mapView.getMapboxMapDeprecated().setCamera(option)
        }
    }

    /**
     * Does not touch a running animation; it affects the next animateCamera call and the next
     * location or indicator callback.
     */
    fun setFollowEnabled(enabled: Boolean) {
        followEnabled = enabled
    }

    override fun onIndicatorPositionChanged(point: com.mapbox.geojson.Point) {
        // Any mode other than NONE follows the position; only the center is set, so zoom, pitch
        // and bearing stay as they are.
        if (trackingMode != CameraTrackingMode.NONE && followEnabled) {
            val option = CameraOptions.Builder()
                .center(point)
                .build()
            mapView.getMapboxMapDeprecated().setCamera(option)
        }
    }

    /**
     * Removes the same listeners that addListeners registers; the location listener is registered
     * elsewhere, not here.
     */
    fun removeListeners() {
        CameraAnimationsUtils.getCamera(
            mapView
        ).removeCameraAnimationsLifecycleListener(this)
        LocationComponentUtils.getLocationComponent(
            mapView
        ).removeOnIndicatorPositionChangedListener(this)
        LocationComponentUtils.getLocationComponent(mapView).removeOnIndicatorBearingChangedListener(this)
        GesturesUtils.getGestures(mapView)
            .removeOnMoveListener(this)
        GesturesUtils.getGestures(mapView)
            .removeOnRotateListener(this)
        GesturesUtils.getGestures(mapView)
            .removeOnShoveListener(this)
        GesturesUtils.getGestures(mapView)
            .removeOnScaleListener(this)
        GesturesUtils.getGestures(mapView)
            .removeOnFlingListener(this)
    }

    /**
     * Must be called before any gesture, animation or indicator callback reaches this object.
     */
    fun addListeners() {
        CameraAnimationsUtils.getCamera(
            mapView
        ).addCameraAnimationsLifecycleListener(this)
        GesturesUtils.getGestures(mapView
        ).addOnMoveListener(this)
        GesturesUtils.getGestures(mapView).addOnRotateListener(this)
        GesturesUtils.getGestures(mapView).addOnShoveListener(this)
        GesturesUtils.getGestures(mapView).addOnScaleListener(this)
        GesturesUtils.getGestures(mapView).addOnFlingListener(this)
        LocationComponentUtils.getLocationComponent(
            mapView
        ).addOnIndicatorPositionChangedListener(this)
        LocationComponentUtils.getLocationComponent(
            mapView
        ).addOnIndicatorBearingChangedListener(this)
    }

    /**
     * Unlike resetTrackingMode, this reports the mode every time, even when it is unchanged, and
     * it leaves any running animation alone.
     */
    fun setTrackingMode(trackingMode: CameraTrackingMode) {
        this.trackingMode = trackingMode
        cameraInvoker.sendCameraTrackingModeChanged(trackingMode, DisposeAction)
    }

    private companion object {
        /**
         * Tag given to every animateCamera ease and compared against the tag in each lifecycle
         * callback.
         */
        const val UPDATE_CAMERA_WHILE_TRACKING_OWNER = "UPDATE_CAMERA_WHILE_TRACKING_OWNER"
    }
}
