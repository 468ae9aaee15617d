/*
 * Implements the car host's SurfaceCallback so that it owns at most one map surface and keeps
 * seven layer helpers and the bridge's viewport report in step with it. A new surface first
 * releases the old map, then builds one centred on the last known fix, sets up the location puck
 * and attaches the layers. On release, the layers detach before the map is stopped, destroyed and
 * disposed. Visible-area changes feed camera padding, the overlay and the viewport report. Scrolls
 * pan the camera and are also forwarded to the bridge.
 */
package app.carmap

import app.auto.CarBridgePlugin
import app.camera.CameraPanner
import app.map.AnimationThreadPolicy
import app.map.CameraStatePersister
import app.map.LineAnnotationManager
import app.map.MapStyleController
import app.map.RouteLayerManager
import app.map.SymbolAnnotationManager
import app.map.TooltipLayerManager
import app.map2.toDp
import app.overlay.ConfigSink
import android.content.Context
import android.graphics.Rect
import android.util.Log
import androidx.car.app.CarContext
import androidx.car.app.SurfaceCallback
import androidx.car.app.SurfaceContainer
import androidx.lifecycle.Lifecycle
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.ContextMode
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.ImageHolder
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapOptions
import com.mapbox.maps.threading.AnimationThreadController
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils
import unnamed.CarViewPortArgs
import unnamed.LiveLocationProvider
import vn.dorletro.live.R
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.AndroidAutoActivity
import vn.dorletro.dorletro_live_navigation_plugin.android_auto3.DORLETROLiveCarMapSurfaceV3

/**
 * The constructor's locationProvider drives the puck, the re-push after each style load,
 * updateLocation and refreshPuck.
 */
class CarMapSurfaceCallback(
    private val carContext: CarContext,
    private val locationProvider: LiveLocationProvider
) : SurfaceCallback {


    /**
     * Null whenever no map is live. Only onSurfaceAvailable sets it and releaseSurface clears it,
     * so callers outside can read it but cannot replace it.
     */
    var carMapSurface: DORLETROLiveCarMapSurfaceV3? = null
        private set
    /**
     * Kept between callbacks so that updateViewport and onVisibleAreaChanged can turn the visible
     * area into insets. visibleArea stays null until the host first reports one.
     */
    private var surfaceContainer: SurfaceContainer? = null
    private var visibleArea: Rect? = null

    val overlayLayer = ConfigSink(carContext)

    val markerLayer = MapStyleController(carContext)
    val vehicleLayer = RouteLayerManager(carContext)
    val routeLineLayer = SymbolAnnotationManager(carContext)
    val trafficLayer = LineAnnotationManager(carContext)
    val instructionLayer = TooltipLayerManager(carContext)
    val navigationLayer = CameraStatePersister(carContext)

    /**
     * Sends the surface size and the visible-area insets to the bridge in dp. It does nothing
     * until a container is stored, and it skips silently when there is no bridge instance or alert
     * channel.
     */
    private fun updateViewport() {
        val sc = surfaceContainer ?: return
        // With no visible area yet, the top and left insets are 0.
        val top = visibleArea?.top ?: 0
        val left = visibleArea?.left ?: 0
        // Right and bottom are insets from the container edges, clamped at zero: width 800 with
        // visible right 760 gives 40. With no visible area yet the whole surface is visible, so
        // they are 0.
        val right = (sc.width - (visibleArea?.right ?: sc.width)).coerceAtLeast(0)
        val bottom = (sc.height - (visibleArea?.bottom ?: sc.height)).coerceAtLeast(0)

        CarBridgePlugin.getInstance()?.getAlertChannel()?.carViewPortChanged(
            CarViewPortArgs(
                width = sc.width.toDp(carContext).toDouble(),
                height = sc.height.toDp(carContext).toDouble(),
                paddingLeft = left.toDp(carContext).toDouble(),
                paddingTop = top.toDp(carContext).toDouble(),
                paddingRight = right.toDp(carContext).toDouble(),
                paddingBottom = bottom.toDp(carContext).toDouble()
            )
        ) { }
    }

    /**
     * Returns early without a map surface, so calls after the first do nothing. The layers detach
     * while the map is still running, and only then is the map stopped, its surface destroyed and
     * the map itself destroyed.
     */
    private fun releaseSurface() {
        val surface = carMapSurface?.mapSurface ?: return

        overlayLayer.detachSurface()

        vehicleLayer.detachSurface()
        routeLineLayer.detachSurface()
        trafficLayer.detachSurface()
        markerLayer.detachSurface()
        instructionLayer.detachSurface()
        navigationLayer.detachSurface()

        surface.onStop()
        surface.surfaceDestroyed()
        surface.onDestroy()

        // Animations go back to the main thread once the map is gone, because onSurfaceAvailable
        // may have moved them to a background thread.
        AnimationThreadController.useMainThread()

        carMapSurface?.dispose()
        carMapSurface = null
    }

    override fun onSurfaceAvailable(surfaceContainer: SurfaceContainer) {

        // Releasing any earlier map first keeps at most one map surface alive.
        releaseSurface()

        val width = surfaceContainer.width
        val height = surfaceContainer.height

        val nativeSurface = surfaceContainer.surface
        // Without a native surface no map is built. carMapSurface stays null after the release
        // above, so the attach block is skipped, but the container is still stored and the
        // viewport is still reported.
        if (nativeSurface != null) {

            // The pixel ratio is the user density scale: 240 dpi with the stored default of 1.5
            // gives 1.5 * 1.5 = 2.25.
            val mapOptions = MapInitOptions(
                context = carContext,
                mapOptions = MapOptions.Builder()
                    .contextMode(ContextMode.SHARED)
                    .pixelRatio(carContext.getUserDensityScale())
                    .build(),
                cameraOptions = (LiveLocationProvider.lastLocation?.let {
                    // Starts at zoom 17 on the last known fix and its bearing. Without a fix it
                    // uses a fixed coordinate and the default bearing.
                    CameraOptions.Builder()
                        .center(Point.fromLngLat(it.longitude, it.latitude))
                        .zoom(17.0)
                        .bearing(it.bearing.toDouble())
                } ?: run {
                    CameraOptions.Builder()
                        .center(Point.fromLngLat(106.6752825376428, 10.758997678371294))
                        .zoom(17.0)
                }).build(),
                textureView = true
            )

            carMapSurface = DORLETROLiveCarMapSurfaceV3(
                carContext,
                nativeSurface,
                mapOptions
            )

            carMapSurface?.mapSurface?.let { mapSurface ->

                // configure the location puck
                try {

                    val style = LocationComponentUtils.getLocationComponent(mapSurface)
                    val puckImage = ImageHolder.from(R.drawable.puck)
                    // Puck size is interpolated linearly by zoom and scaled by the user density.
                    // With a scale of 2.25 it is 0.05625 at zoom 0 and 0.7875 at zoom 20.
                    val scaleExpression = """
                        [
        "interpolate", ["linear"], ["zoom"],
        0, ${carContext.getUserDensityScale() * 0.025},
        20, ${carContext.getUserDensityScale() * 0.35},
        22, ${carContext.getUserDensityScale() * 0.5},
        23, ${carContext.getUserDensityScale() * 1.25}
    ]
                    """.trimIndent()
                    style.updateSettings { locationPuck = LocationPuck2D(puckImage, null, null, scaleExpression) }

                    style.setLocationProvider(locationProvider)

                    style.enabled = true
                    // Settings are applied again after enabling, so the component picks up the
                    // puck and the provider set above.
                    style.updateSettings()

                }catch (e: Exception){
                    // A failed puck setup is only logged, and the map goes on without it.
                    Log.e("CarMapSurfaceCallback", "Location puck setup failed", e)
                }

                // Runs on every style load: it toggles the location component off and on, then
                // pushes the provider's current location again when one exists.
                mapSurface.mapboxMap.addOnStyleLoadedListener {
                    try {
                        LocationComponentUtils.getLocationComponent(mapSurface).enabled = false
                        LocationComponentUtils.getLocationComponent(mapSurface).enabled = true

                        val location = locationProvider.currentLocation
                        if (location != null) {
                            locationProvider.updateLocation(
                                location.latitude,
                                location.longitude,
                                location.bearing
                            )
                        }
                    }catch (e: Exception){
                        Log.e("CarMapSurfaceCallback", "Location puck refresh after style load failed", e)
                    }

                }

                val activity = AndroidAutoActivity.getInstance()
                // When the car activity is missing or not resumed, AnimationThreadPolicy is asked
                // to use a background thread.
                if (activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) != true) {
                    AnimationThreadPolicy.useBackgroundThreadIfNeeded()
                }

            }
        }

        // overlayLayer attaches before surfaceCreated using integer sizes. The other six layers
        // attach after onStart using Double sizes.
        carMapSurface?.mapSurface?.let { mapSurface ->

            overlayLayer.attachSurface(mapSurface, width, height)

            mapSurface.surfaceCreated()
            mapSurface.surfaceChanged(width, height)
            mapSurface.onStart()

            markerLayer.attachSurface(mapSurface, width.toDouble(), height.toDouble())

            vehicleLayer.attachSurface(mapSurface, width.toDouble(), height.toDouble())
            routeLineLayer.attachSurface(mapSurface, width.toDouble(), height.toDouble())
            trafficLayer.attachSurface(mapSurface, width.toDouble(), height.toDouble())
            instructionLayer.attachSurface(mapSurface, width.toDouble(), height.toDouble())
            navigationLayer.attachSurface(mapSurface, width.toDouble(), height.toDouble())
        }

        // Stored after the attach step, so updateViewport reports the new container size.
        this.surfaceContainer = surfaceContainer
        updateViewport()
    }

    override fun onVisibleAreaChanged(visibleArea: Rect) {
        this.visibleArea = visibleArea

        // EdgeInsets take top, left, bottom, right. Bottom and right are distances from the
        // container edges: height 480 with visible bottom 440 gives 40. Without a container the
        // padding is set to null.
        carMapSurface?.safeCameraPadding = (
            surfaceContainer?.let { sc ->
                EdgeInsets(
                    visibleArea.top.toDouble(),
                    visibleArea.left.toDouble(),
                    (sc.height - (this.visibleArea?.bottom ?: 0)).coerceAtLeast(0).toDouble(),
                    (sc.width - (this.visibleArea?.right ?: 0)).coerceAtLeast(0).toDouble()
                )
            }
        )
        overlayLayer.updateVisibleArea(visibleArea)
        updateViewport()
    }

    override fun onStableAreaChanged(stableArea: Rect) {
        // The stable area is not stored. Only the viewport report is refreshed, using the last
        // visible area.
        updateViewport()
    }

    override fun onSurfaceDestroyed(surfaceContainer: SurfaceContainer) {
        releaseSurface()
    }

    /**
     * The host's scroll distances are negated before panning the camera, while the bridge receives
     * the raw distances.
     */
    override fun onScroll(distanceX: Float, distanceY: Float) {
        val dx = distanceX.toDouble()
        val dy = distanceY.toDouble()

        // pan the camera opposite to the scroll distance
        CameraPanner.panBy(
            this,
            -dx,
            -dy
        )

        CarBridgePlugin
            .getInstance()
            ?.getAlertChannel()
            ?.carMapDragged(dx, dy) {}
    }


    /**
     * Releases the map, then resets every layer. onSurfaceDestroyed only releases, so the layers
     * keep their state until this is called.
     */
    fun destroyLayers() {
        releaseSurface()
        navigationLayer.reset()
        overlayLayer.reset()
        markerLayer.reset()
        vehicleLayer.reset()
        routeLineLayer.reset()
        trafficLayer.reset()
        instructionLayer.reset()
    }

    /**
     * Keeps the scale in memory and in private shared preferences. loadScale falls back to the
     * cached value, so it returns 1.5 until a scale has been saved.
     */
    class MapScalePrefs{
        private var scale:Float = 1.5f
        fun  saveScale(context: Context, scale:Float){
            this.scale = scale
            val sp = context.getSharedPreferences("vml_android_auto", Context.MODE_PRIVATE)
            val spe = sp.edit()
            spe.putFloat("VML_AA_MapScale",scale)
            spe.commit()
            spe.apply()
        }
        fun loadScale(context: Context) : Float {
            val sp = context.getSharedPreferences("vml_android_auto", Context.MODE_PRIVATE)
            scale = sp.getFloat("VML_AA_MapScale",scale)
            return scale
        }
    }

    companion object {
        /**
         * One instance shared by every callback and read by the CarContext scale helpers.
         */
        val scalePrefs = MapScalePrefs()
    }

    fun updateLocation(latitude: Double, longitude: Double, bearing: Double) {
        // The provider takes the bearing as a Float, so the Double is narrowed here.
        locationProvider.updateLocation(
            latitude,
            longitude,
            bearing.toFloat()
        )
    }

    /**
     * Binds the same provider to the current map's location component again. It has no effect when
     * no map surface exists.
     */
    fun refreshPuck(){
        carMapSurface?.mapSurface?.let { mapSurface ->
            LocationComponentUtils.getLocationComponent(mapSurface).setLocationProvider(locationProvider)
        }
    }

}
