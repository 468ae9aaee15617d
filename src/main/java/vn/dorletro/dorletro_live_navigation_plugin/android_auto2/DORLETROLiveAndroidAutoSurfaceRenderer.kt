package vn.dorletro.dorletro_live_navigation_plugin.android_auto2

import androidx.car.app.AppManager
import androidx.car.app.CarContext
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.carmap.CarMapSurfaceCallback
import unnamed.LiveLocationProvider

/**
 * Gives the car map the host's surface: registers a [CarMapSurfaceCallback] (fed by its own
 * location provider) with the host's AppManager when the session is created, and releases the map
 * and its layers when the session ends.
 */
class DORLETROLiveAndroidAutoSurfaceRenderer(
    private val carContext: CarContext,
    private val lifecycle: Lifecycle
) : DefaultLifecycleObserver {
    // Made on first use: the session is built before the host attaches its CarContext, and the
    // location provider reads the context's preferences.
    private val locationProvider by lazy { LiveLocationProvider(carContext) }
    private val surfaceCallback by lazy { CarMapSurfaceCallback(carContext, locationProvider) }

    init {
        lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        carContext.getCarService(AppManager::class.java).setSurfaceCallback(surfaceCallback)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        lifecycle.removeObserver(this)
        surfaceCallback.destroyLayers()
    }

    /** The car map's surface callback, through which the bridge reaches the map and its layers. */
    fun getScalePrefs(): CarMapSurfaceCallback = surfaceCallback
}
