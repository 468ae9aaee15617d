package app.dorletro.view

import android.content.Context
import android.view.animation.LinearInterpolator
import T6.B_2
import T6.r_2
import X6.p_2
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.StyleLoaded
import com.mapbox.maps.StyleLoadedCallback
import com.mapbox.maps.TransitionOptions
import com.mapbox.maps.mapbox_maps.toLogicalPixels
import i7.D_2
import i7.E_2
import i7.q_2
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.j_2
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
import unnamed.MapPoint
import unnamed.PuckPositionApi
import unnamed.StyleLoadedEmitter

class MapViewController(
    private val context: Context,
    private val mapView: MapView,
    private val messenger: BinaryMessenger,
    channel: j_2
) : c7.a_2, StyleLoadedCallback {

    private val mapCameraChannel: CameraApi2
    private val styleLoadedChannel: StyleLoadedEmitter
    private val locationProvider: LiveLocationProvider
    private val trackingModeController: CameraTrackingController
    private val trackingListener: TrackingListener
    private val locationListener: LocationListener
    private val renderListener: RenderSettingsListener

    init {
        this.mapCameraChannel = CameraApi2(messenger)
        val locationChannel = PuckPositionApi(messenger)
        this.styleLoadedChannel = StyleLoadedEmitter(messenger)
        this.locationProvider = LiveLocationProvider(context)
        this.trackingModeController = CameraTrackingController(
            context,
            mapView,
            mapCameraChannel
        )
        this.trackingListener = TrackingListener(
            context,
            mapView,
            trackingModeController
        )
        this.locationListener = LocationListener(
            locationProvider,
            mapView,
            locationChannel
        )
        this.renderListener = RenderSettingsListener(mapView, trackingModeController)
    }

    private var lastUpdateMillis: Long = 0

    override fun b(eventData: B6.a_2) {
        // throttle camera updates to at most one per 100 ms
        val currentMillis = System.currentTimeMillis()
        // The first event always passes because lastUpdateMillis starts at 0. Events inside the
        // window are dropped, not deferred, so the last camera change of a burst may never be
        // sent.
        if (currentMillis - lastUpdateMillis < 100) {
            return
        }
        lastUpdateMillis = currentMillis

        // Padding is read in device pixels and sent in logical pixels; EdgeInsetsConverter does
        // the reverse for incoming values.
        val mapState = mapboxMap.cameraState
        mapCameraChannel.sendCameraStateChanged(
            CameraState2(
                MapPoint(mapState.center.latitude(), mapState.center.longitude()),
                EdgeInsets2(
                    mapState.padding.top.toLogicalPixels(context),
                    mapState.padding.left.toLogicalPixels(context),
                    mapState.padding.bottom.toLogicalPixels(context),
                    mapState.padding.right.toLogicalPixels(context)
                ),
                mapState.zoom,
                mapState.bearing,
                mapState.pitch
            )
        ) {}
    }

    fun dispose() {
        locationProvider.removeListener(trackingModeController)
        trackingModeController.removeListeners()
        locationListener.unregisterListeners()
        // This goes through the same mapboxMap getter as attach, so it removes the listener from
        // the map it was added to.
        mapboxMap.removeOnCameraChangeListener(this)
        AnnotationsApi.tearDown(messenger)
        // Passing null clears the handler registered in attach, so later channel calls no longer
        // reach this controller.
        CameraApi.setup(messenger, null)
        LocationApi.setup(messenger, null)
        MapApi.setup(messenger, null)
    }

    fun attach(): MapViewController {
        val locationComponent = p_2.a(mapView)
        // The built-in location component stays off; the camera follows locationProvider through
        // trackingModeController instead.
        locationComponent.enabled = false

        // disable telemetry
        val telemetry = locationComponent.i().b()
        telemetry.disableTelemetrySession()
        telemetry.setUserTelemetryRequestState(false)
        l7.b_2.a(mapView).enabled = false
        o7.h_2.a(mapView).enabled = false
        Z6.b_2.a(mapView).enabled = false

        // Handlers are registered before the camera and style subscriptions, so incoming calls are
        // already served when the first events go out.
        CameraApi.setup(messenger, trackingListener)
        LocationApi.setup(messenger, locationListener)
        MapApi.setup(messenger, renderListener)
        q_2.b(mapView).l0(locationProvider)
        q_2.b(mapView).enabled = true
        q_2.b(mapView).T()

        trackingModeController.addListeners()

        mapView.mapboxMap.styleManager.subscribe(this)
        mapboxMap.addOnCameraChangeListener(this)
        locationProvider.addListener(trackingModeController)
        // Returns this so creation and attach can be chained.
        return this
    }

    private val mapboxMap: MapboxMap
        get() = mapView.mapboxMapDeprecated

    override fun run(styleLoaded: StyleLoaded) {
        // Only signals that a style loaded; no style data is forwarded.
        styleLoadedChannel.onStyleLoaded { }
    }

    private class TrackingListener(
        private val context: Context,
        private val mapView: MapView,
        private val trackingModeController: CameraTrackingController
    ) : CameraApi {

        override fun linearTo(
            latitude: Double?,
            longitude: Double?,
            zoom: Double?,
            padding: EdgeInsets2?,
            cameraAnimationDuration: Long
        ) {
            trackingModeController.animateCamera(
                latitude, longitude, zoom, padding?.let {
                    EdgeInsetsConverter.toEdgeInsets(it, context)
                },
                cameraAnimationDuration
            )
        }

        override fun setCameraTrackingMode(trackingMode: CameraTrackingMode) {
            trackingModeController.setTrackingMode(trackingMode)
        }

        override fun updateCameraWhileTracking(
            cameraOptions: CameraOptions2,
            animationOptions: CameraAnimationOption?
        ) {
            val mapboxMap = mapView.mapboxMap
            val cameraOptions =
                CameraOptions.Builder().center(cameraOptions.center?.let {
                    // Point takes longitude first.
                    Point.fromLngLat(
                        it.longitude, it.latitude
                    )
                })
                    .zoom(cameraOptions.zoom)
                    .pitch(cameraOptions.pitch)
                    .bearing(cameraOptions.bearing)
                    .padding(cameraOptions.padding?.let { e ->
                        EdgeInsetsConverter.toEdgeInsets(e, context)
                    }).build()
            // Duration is set only when given; the interpolator is always linear.
            val cameraAnimationsOptions = B_2.a_2()
            animationOptions?.duration?.let {
                cameraAnimationsOptions.b(it)
            }
            cameraAnimationsOptions.c(LinearInterpolator())

            r_2.c(mapboxMap, cameraOptions, cameraAnimationsOptions.a())
        }
    }

    private class LocationListener(
        private val locationProvider: LiveLocationProvider,
        private val mapView: MapView,
        private val locationInvoker: PuckPositionApi
    ) : LocationApi, E_2,
        D_2 {

        private var bearing = 0.0
        /**
         * Until the first position arrives, a bearing-only update reports the point (0, 0).
         */
        private var lastPoint = Point.fromLngLat(0.0, 0.0)

        /**
         * Both registrations happen at construction, not in attach.
         */
        init {
            q_2.b(mapView).v0(this)
            q_2.b(mapView).A0(this)
        }

        override fun updateLocation(lat: Double, lng: Double, accuracy: Double) {
            // Accuracy is narrowed to Float.
            locationProvider.updateLocation(lat, lng, accuracy.toFloat())
        }

        override fun getPuckLayerId() {
        }

        fun unregisterListeners() {
            q_2.b(mapView).s0(this)
            q_2.b(mapView).J(this)
        }

        override fun i(bearing: Double) {
            this.bearing = bearing
            locationInvoker.puckPositionUpdated(
                lastPoint.latitude(),
                lastPoint.longitude(),
                this.bearing
            ) {}
        }

        override fun j(point: Point) {
            lastPoint = point
            locationInvoker.puckPositionUpdated(
                point.latitude(),
                lastPoint.longitude(),
                bearing
            ) {}
        }
    }

    private class RenderSettingsListener(
        private val mapView: MapView, private val trackingController: CameraTrackingController
    ) : MapApi {

        override fun updateMapAnimationSettings(enableAnimation: Boolean) {
            val style = mapView.mapboxMap.style
            if (enableAnimation) {
                // With no style loaded, the transition is skipped but follow mode is still
                // updated.
                style?.setStyleTransition(
                    TransitionOptions.Builder().duration(300).delay(0).build()
                )
            } else {
                // Turning animation off uses a zero-length transition.
                style?.setStyleTransition(TransitionOptions.Builder().duration(0).delay(300).build())
            }
            trackingController.setFollowEnabled(enableAnimation)
        }

        override fun setMapFPS(fps: Long) {
            // toInt keeps only the low 32 bits, so values outside the Int range wrap.
            mapView.maximumFps = fps.toInt()
        }
    }
}
