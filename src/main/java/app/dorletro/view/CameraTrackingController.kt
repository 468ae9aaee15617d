package app.dorletro.view

import T6.B_2
import T6.a_2
import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.LinearInterpolator
import com.mapbox.common.Cancelable
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import d7.r_2
import d7.u_2
import d7.v_2
import d7.w_2
import d7.x_2
import i7.D_2
import i7.E_2
import i7.q_2
import kotlin.math.roundToLong
import unnamed.CameraApi2
import unnamed.CameraTrackingMode
import unnamed.LiveLocationProvider
import v6.d_2
import v6.k_2
import v6.l_2
import v6.o_2

/**
 * Moves the camera on location and bearing updates while a tracking mode is set, and drops
 * tracking when a gesture or another animation moves the camera.
 */
class CameraTrackingController constructor(
    context: Context,
    private val mapView: MapView,
    private val cameraInvoker: CameraApi2,
) : u_2,
    r_2,
    x_2,
    w_2,
    v_2,
    a_2,
    E_2,
    D_2 ,
    LiveLocationProvider.LocationListener{

    private var trackingMode = CameraTrackingMode.NONE
    private var cancelable: Cancelable? = null
    private var followEnabled = true
    /**
     * The mode change goes through cameraInvoker only if tracking was active; any running
     * animation is cancelled either way.
     */
    private fun resetTrackingMode() {
        if (trackingMode != CameraTrackingMode.NONE) {
            trackingMode = CameraTrackingMode.NONE
            cameraInvoker.sendCameraTrackingModeChanged(trackingMode, DisposeAction)
        }
        cancelable?.cancel()
        cancelable = null
    }

    fun animateCamera(
        zoom: Double?,
        pitch: Double?,
        bearing: Double?,
        padding: EdgeInsets?,
        duration: Double,
    ) {
        // A new animation replaces the earlier one so two never drive the camera at once.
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
        // The owner tag lets the animator callbacks tell this animation from others. With follow
        // disabled the duration is 0; otherwise it is rounded, e.g. 300.6 gives 301.
        cancelable =
            T6.r_2.b(mapView.getMapboxMapDeprecated(),
                camera.build(),
                B_2.a_2()
                    .b((if (followEnabled) duration else 0.0).roundToLong())
                    .c(LinearInterpolator())
                    .d(UPDATE_CAMERA_WHILE_TRACKING_OWNER)
                    .a())
    }

    override fun a() {
        resetTrackingMode()
    }

    override fun b(detector: l_2) {
        resetTrackingMode()
    }

    override fun c(detector: l_2) {
        resetTrackingMode()
    }

    override fun l(detector: l_2) {
        resetTrackingMode()
    }

    override fun d(detector: k_2) {
        resetTrackingMode()
    }

    override fun e(
        type: T6.v_2,
        animator: ValueAnimator,
        tag: String?
    ) {
        // Our own animation has finished, so there is nothing left to cancel.
        if (tag == UPDATE_CAMERA_WHILE_TRACKING_OWNER) {
            cancelable = null
        }
    }

    override fun f(
        type: T6.v_2,
        animator: ValueAnimator,
        tag: String?
    ) {
        // An animation not started here means something else is moving the camera, so tracking
        // stops.
        if (tag != UPDATE_CAMERA_WHILE_TRACKING_OWNER) {
            resetTrackingMode()
        }
    }

    override fun h(detector: k_2) {
        resetTrackingMode()
    }

    override fun n(detector: k_2) {
        resetTrackingMode()
    }

    override fun k(
        type: T6.v_2,
        runningAnimator: ValueAnimator,
        tag: String?,
        newAnimator: ValueAnimator
    ) {
        if (tag == UPDATE_CAMERA_WHILE_TRACKING_OWNER) {
            cancelable = null
        }
    }

    override fun m(
        type: T6.v_2,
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
    override fun onMoveBegin(detector: d_2) {
        resetTrackingMode()
    }

    /**
     * Called while the move gesture is in progress.
     * @param detector the detector reacting to move gestures
     */
    override fun onMove(detector: d_2): Boolean {
        return false
    }

    /**
     * Called when the move gesture is ending.
     * @param detector the detector reacting to move gestures
     */
    override fun onMoveEnd(detector: d_2) {

    }

    override fun onLocationUpdate(latitude: Double, longitude: Double, bearing: Float) {
        // With no tracking mode, location updates never touch the camera.
        if (trackingMode == CameraTrackingMode.NONE) return

        // This path moves the camera only with follow disabled, setting center and bearing at
        // once; with follow enabled, j and i move it instead.
        if (!followEnabled) {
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
    override fun onScaleBegin(detector: o_2) {
        resetTrackingMode()
    }

    /**
     * Called while the scale gesture is in progress.
     * @param detector the detector reacting to scale gestures.
     */
    override fun onScale(detector: o_2) {
       resetTrackingMode()
    }

    /**
     * Called when the scale gesture is ending.
     * @param detector the detector reacting to scale gestures.
     */
    override fun onScaleEnd(detector: o_2) {
        resetTrackingMode()
    }

    override fun i(bearing: Double) {
        // Bearing updates apply only in HEADING mode while follow is on.
        if (trackingMode == CameraTrackingMode.HEADING && followEnabled) {
            val option = CameraOptions.Builder()
                .bearing(bearing)
                .build()
            mapView.getMapboxMapDeprecated().setCamera(option)
        }
    }

    fun setFollowEnabled(enabled: Boolean) {
        followEnabled = enabled
    }

    override fun j(point: com.mapbox.geojson.Point) {
        // Any tracking mode recenters on the new point while follow is on.
        if (trackingMode != CameraTrackingMode.NONE && followEnabled) {
            val option = CameraOptions.Builder()
                .center(point)
                .build()
            mapView.getMapboxMapDeprecated().setCamera(option)
        }
    }

    fun removeListeners() {
        T6.r_2.d(
            mapView
        ).O(this)
        q_2.b(
            mapView
        ).s0(this)
        q_2.b(mapView).J(this)
        d7.q_2.a(mapView)
            .L(this)
        d7.q_2.a(mapView)
            .u(this)
        d7.q_2.a(mapView)
            .n0(this)
        d7.q_2.a(mapView)
            .C(this)
        d7.q_2.a(mapView)
            .b0(this)
    }

    fun addListeners() {
        T6.r_2.d(
            mapView
        ).Z(this)
        d7.q_2.a(mapView
        ).a0(this)
        d7.q_2.a(mapView).W(this)
        d7.q_2.a(mapView).v(this)
        d7.q_2.a(mapView).u0(this)
        d7.q_2.a(mapView).m0(this)
        q_2.b(
            mapView
        ).v0(this)
        q_2.b(
            mapView
        ).A0(this)
    }

    /**
     * Unlike resetTrackingMode, this always notifies, even for an unchanged mode, and does not
     * cancel a running animation.
     */
    fun setTrackingMode(trackingMode: CameraTrackingMode) {
        this.trackingMode = trackingMode
        cameraInvoker.sendCameraTrackingModeChanged(trackingMode, DisposeAction)
    }

    private companion object {
        const val UPDATE_CAMERA_WHILE_TRACKING_OWNER = "UPDATE_CAMERA_WHILE_TRACKING_OWNER"
    }
}
