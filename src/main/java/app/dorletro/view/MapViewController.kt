/*
 * Connects a Mapbox MapView to Flutter over a binary messenger. The constructor builds the
 * outgoing channels and three handlers that share one tracking controller and one live location
 * provider. attach() hides the map ornaments, turns off telemetry, registers the handlers for
 * incoming Flutter calls, and installs the provider as the puck's location source. It also
 * subscribes to style-load and camera-change events. Camera changes are throttled and sent to
 * Flutter in logical pixels, and puck moves are reported through PuckPositionApi. dispose() undoes
 * the registrations made by attach().
 */
package app.dorletro.view

import android.content.Context
import android.view.animation.LinearInterpolator
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.StyleLoaded
import com.mapbox.maps.StyleLoadedCallback
import com.mapbox.maps.TransitionOptions
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.mapbox_maps.toLogicalPixels
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.attribution.AttributionUtils
import com.mapbox.maps.plugin.compass.CompassUtils
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorBearingChangedListener
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.logo.LogoUtils
import com.mapbox.maps.plugin.scalebar.ScaleBarUtils
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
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
import unnamed.VMLPoint
import unnamed.PuckPositionApi
import unnamed.StyleLoadedEmitter

class MapViewController(
    private val context: Context,
    private val mapView: MapView,
    private val messenger: BinaryMessenger,
    channel: MethodChannel
) : OnCameraChangeListener, StyleLoadedCallback {

    /**
     * The tracking controller receives this same instance.
     */
    private val mapCameraChannel: CameraApi2
    private val styleLoadedChannel: StyleLoadedEmitter
    private val locationProvider: LiveLocationProvider
    private val trackingModeController: CameraTrackingController
    private val trackingListener: TrackingListener
    private val locationListener: LocationListener
    private val renderListener: RenderSettingsListener

    /**
     * The order of these assignments matters: mapCameraChannel must exist before the tracking
     * controller is built from it, and that controller must exist before both listeners that take
     * it. locationProvider must exist before the LocationListener.
     */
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
        // The LocationListener's init block subscribes to the puck's position and bearing at this
        // point, so indicator updates flow from construction onward, not only after attach().
        this.locationListener = LocationListener(
            locationProvider,
            mapView,
            locationChannel
        )
        this.renderListener = RenderSettingsListener(mapView, trackingModeController)
    }

    /**
     * This starts at 0, so the first camera event always passes the throttle.
     */
    private var lastUpdateMillis: Long = 0
    private var styleLoadedCancelable: Cancelable? = null

    /**
     * Example: events at 1000, 1050 and 1120 ms. The first is sent, the second is dropped because
     * 50 < 100, and the third is sent. Dropped events are not replayed, so if a burst ends inside
     * the window, the final camera state may not be sent.
     */
    override fun onCameraChanged(eventData: CameraChangedEventData) {
        // throttle camera updates to at most one per 100 ms
        val currentMillis = System.currentTimeMillis()
        if (currentMillis - lastUpdateMillis < 100) {
            return
        }
        lastUpdateMillis = currentMillis

        // The state is read from the map at send time, not from eventData. Padding goes from
        // device to logical pixels, the reverse of EdgeInsetsConverter. The reply callback is
        // empty.
        val mapState = mapboxMap.cameraState
        mapCameraChannel.sendCameraStateChanged(
            CameraState2(
                VMLPoint(mapState.center.latitude(), mapState.center.longitude()),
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

    /**
     * Passing null to the setUp calls unregisters the handlers, so later Flutter calls no longer
     * reach this controller. Clearing the cancelable makes a repeated call skip the cancel.
     */
    fun dispose() {
        locationProvider.removeListener(trackingModeController)
        trackingModeController.removeListeners()
        locationListener.unregisterListeners()
        mapboxMap.removeOnCameraChangeListener(this)
        styleLoadedCancelable?.cancel()
        styleLoadedCancelable = null
        AnnotationsApi.setUp(messenger)
        CameraApi.setUp(messenger, null)
        LocationApi.setUp(messenger, null)
        MapApi.setUp(messenger, null)
    }

    /**
     * Returns this, so construction and attach can be chained.
     */
    fun attach(): MapViewController {
        // This holds the attribution plugin. Disabling it hides that ornament, and its delegate
        // supplies the telemetry handle used below.
        val locationComponent = AttributionUtils.getAttribution(mapView)
        locationComponent.enabled = false

        // disable telemetry
        val telemetry = locationComponent.getMapAttributionDelegate().telemetry()
        telemetry.disableTelemetrySession()
        telemetry.setUserTelemetryRequestState(false)
        LogoUtils.getLogo(mapView).enabled = false
        ScaleBarUtils.getScaleBar(mapView).enabled = false
        CompassUtils.getCompass(mapView).enabled = false

        CameraApi.setUp(messenger, trackingListener)
        LocationApi.setUp(messenger, locationListener)
        MapApi.setUp(messenger, renderListener)
        // The provider is installed before the component is enabled and its settings applied, so
        // the puck draws from LiveLocationProvider's positions.
        LocationComponentUtils.getLocationComponent(mapView).setLocationProvider(locationProvider)
        LocationComponentUtils.getLocationComponent(mapView).enabled = true
        LocationComponentUtils.getLocationComponent(mapView).updateSettings()

        // This is paired with removeListeners() in dispose().
        trackingModeController.addListeners()

        // The cancelable is kept so that dispose() can stop run() from being called on later style
        // loads.
        styleLoadedCancelable = mapView.mapboxMap.subscribeStyleLoaded(this)
        mapboxMap.addOnCameraChangeListener(this)
        // dispose() removes this listener first.
        locationProvider.addListener(trackingModeController)
        return this
    }

    /**
     * This is evaluated on every access and never cached.
     */
    private val mapboxMap: MapboxMap
        get() = mapView.mapboxMapDeprecated

    /**
     * Sends a notification to Flutter on every style load. The StyleLoaded data is not forwarded,
     * and the reply is ignored.
     */
    override fun run(styleLoaded: StyleLoaded) {
        styleLoadedChannel.onStyleLoaded { }
    }

    private class TrackingListener(
        private val context: Context,
        private val mapView: MapView,
        private val trackingModeController: CameraTrackingController
    ) : CameraApi {

        /**
         * The centre is set only when both coordinates are present. For example, latitude 48.1
         * with a null longitude leaves the centre unchanged. Point.fromLngLat takes longitude
         * first. A null bearing or padding leaves that camera value as it is, and padding is
         * scaled to device pixels.
         */
        override fun linearTo(
            latitude: Double?,
            longitude: Double?,
            bearing: Double?,
            padding: EdgeInsets2?,
            cameraAnimationDuration: Long
        ) {
            val mapboxMap = mapView.mapboxMap
            val cameraOptions =
                CameraOptions.Builder().center(if (latitude != null && longitude != null) {
                    Point.fromLngLat(longitude, latitude)
                } else null)
                    .bearing(bearing)
                    .padding(padding?.let { e ->
                        EdgeInsetsConverter.toEdgeInsets(e, context)
                    }).build()
            // The interpolator is always linear; the flight carries no owner tag, so it ends tracking.
            val cameraAnimationsOptions = MapAnimationOptions.Builder()
                .duration(cameraAnimationDuration)
                .interpolator(LinearInterpolator())

            CameraAnimationsUtils.flyTo(mapboxMap, cameraOptions, cameraAnimationsOptions.build())
        }

        override fun setCameraTrackingMode(trackingMode: CameraTrackingMode) {
            trackingModeController.setTrackingMode(trackingMode)
        }

        override fun updateCameraWhileTracking(
            cameraOptions: CameraOptions2,
            animationOptions: CameraAnimationOption?
        ) {
            // The centre stays with the tracked puck; zoom, pitch, bearing and padding animate under
            // the tracking owner tag, so tracking goes on. No duration means at once.
            trackingModeController.animateCamera(
                cameraOptions.zoom, cameraOptions.pitch, cameraOptions.bearing,
                cameraOptions.padding?.let { e ->
                    EdgeInsetsConverter.toEdgeInsets(e, context)
                },
                (animationOptions?.duration ?: 0L).toDouble()
            )
        }
    }

    /**
     * Passes location fixes from Flutter into the live provider. It also reports the puck's
     * indicator position and bearing back to Flutter, caching the latest of each so that every
     * message carries both.
     */
    private class LocationListener(
        private val locationProvider: LiveLocationProvider,
        private val mapView: MapView,
        private val locationInvoker: PuckPositionApi
    ) : LocationApi, OnIndicatorPositionChangedListener,
        OnIndicatorBearingChangedListener {

        /**
         * These defaults are sent until the first real update of each kind arrives. For example, a
         * bearing change that comes before any position change reports lat 0 and lng 0.
         */
        private var bearing = 0.0
        private var lastPoint = Point.fromLngLat(0.0, 0.0)

        init {
            LocationComponentUtils.getLocationComponent(mapView).addOnIndicatorPositionChangedListener(this)
            LocationComponentUtils.getLocationComponent(mapView).addOnIndicatorBearingChangedListener(this)
        }

        override fun updateLocation(lat: Double, lng: Double, accuracy: Double) {
            // Accuracy is narrowed to Float for the provider.
            locationProvider.updateLocation(lat, lng, accuracy.toFloat())
        }

        /**
         * Returns a fixed layer id, whatever the provider's state.
         */
        override fun getPuckLayerId(): String {
            return "mapbox-location-indicator-layer"
        }

        fun unregisterListeners() {
            LocationComponentUtils.getLocationComponent(mapView).removeOnIndicatorPositionChangedListener(this)
            LocationComponentUtils.getLocationComponent(mapView).removeOnIndicatorBearingChangedListener(this)
        }

        override fun onIndicatorBearingChanged(bearing: Double) {
            this.bearing = bearing
            locationInvoker.puckPositionUpdated(
                lastPoint.latitude(),
                lastPoint.longitude(),
                this.bearing
            ) {}
        }

        /**
         * lastPoint is updated before sending, so both coordinates come from the new point. The
         * bearing is the last one reported.
         */
        override fun onIndicatorPositionChanged(point: Point) {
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

        /**
         * When no style is loaded, style is null and no transition is set, but the follow setting
         * still changes. Transitions last 300 ms when animation is enabled and 0 otherwise, with
         * no delay in either case.
         */
        override fun updateMapAnimationSettings(enableAnimation: Boolean) {
            val style = mapView.mapboxMap.style
            if (enableAnimation) {
                style?.setStyleTransition(
                    TransitionOptions.Builder().duration(300).delay(0).build()
                )
            } else {
                style?.setStyleTransition(TransitionOptions.Builder().duration(0).delay(0).build())
            }
            trackingController.setFollowEnabled(enableAnimation)
        }

        override fun setMapFPS(fps: Long) {
            // The Long from Flutter is narrowed with toInt().
            mapView.maximumFps = fps.toInt()
        }
    }
}
