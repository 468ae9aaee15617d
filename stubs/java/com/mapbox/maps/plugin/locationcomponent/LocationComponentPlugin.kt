// Stand-in for the Maps SDK v11 location component com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
// (not served): while enabled it consumes its location provider's updates and moves the puck
// (position and bearing, animated on the main looper as the provider's options say), telling the
// indicator listeners at each step; the puck is the layer "mapbox-location-indicator-layer" and is
// not drawn.
package com.mapbox.maps.plugin.locationcomponent

import android.animation.ValueAnimator
import com.mapbox.geojson.Point
import java.util.concurrent.CopyOnWriteArrayList

class LocationComponentPlugin : LocationConsumer {
    private val positionListeners = CopyOnWriteArrayList<OnIndicatorPositionChangedListener>()
    private val bearingListeners = CopyOnWriteArrayList<OnIndicatorBearingChangedListener>()
    private var provider: LocationProvider? = null
    private var registered = false
    private var positionAnimator: ValueAnimator? = null
    private var bearingAnimator: ValueAnimator? = null

    /** Where the puck is now, or null before the first location. */
    var puckPosition: Point? = null
        private set
    var puckBearing: Double = 0.0
        private set
    var puckAccuracy: Double = 0.0
        private set
    var settings = LocationComponentSettings()
        private set

    var enabled: Boolean = false
        set(value) {
            field = value
            updateSettings()
        }

    fun getLocationProvider(): LocationProvider? = provider

    fun setLocationProvider(locationProvider: LocationProvider) {
        if (registered) provider?.unregisterLocationConsumer(this)
        registered = false
        provider = locationProvider
        updateSettings()
    }

    /** Applies the settings: an enabled component listens to its provider, a disabled one does not. */
    fun updateSettings() {
        val p = provider ?: return
        if (enabled && !registered) {
            p.registerLocationConsumer(this)
            registered = true
        } else if (!enabled && registered) {
            p.unregisterLocationConsumer(this)
            registered = false
        }
    }

    fun updateSettings(block: LocationComponentSettings.() -> Unit) {
        settings.block()
        updateSettings()
    }

    fun addOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners.add(listener)
    }

    fun removeOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners.remove(listener)
    }

    fun addOnIndicatorBearingChangedListener(listener: OnIndicatorBearingChangedListener) {
        bearingListeners.add(listener)
    }

    fun removeOnIndicatorBearingChangedListener(listener: OnIndicatorBearingChangedListener) {
        bearingListeners.remove(listener)
    }

    override fun onLocationUpdated(location: Array<out Point>, options: (ValueAnimator.() -> Unit)?) {
        val target = location.lastOrNull() ?: return
        val start = puckPosition
        positionAnimator?.cancel()
        if (start == null) {
            movePuck(target)
            return
        }
        positionAnimator = animate(options) { f ->
            movePuck(
                Point.fromLngLat(
                    start.longitude() + (target.longitude() - start.longitude()) * f,
                    start.latitude() + (target.latitude() - start.latitude()) * f
                )
            )
        }
    }

    override fun onBearingUpdated(bearing: DoubleArray, options: (ValueAnimator.() -> Unit)?) {
        val target = bearing.lastOrNull() ?: return
        val start = puckBearing
        // The shorter way round.
        val delta = ((target - start) % 360 + 540) % 360 - 180
        bearingAnimator?.cancel()
        bearingAnimator = animate(options) { f -> turnPuck(start + delta * f) }
    }

    override fun onAccuracyUpdated(radius: DoubleArray, options: (ValueAnimator.() -> Unit)?) {
        radius.lastOrNull()?.let { puckAccuracy = it }
    }

    /** Runs now when the options give no duration, else as a main-looper animation. */
    private fun animate(options: (ValueAnimator.() -> Unit)?, step: (Double) -> Unit): ValueAnimator? {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 0
        options?.invoke(animator)
        if (animator.duration <= 0) {
            step(1.0)
            return null
        }
        animator.addUpdateListener { step(it.animatedFraction.toDouble()) }
        animator.start()
        return animator
    }

    private fun movePuck(point: Point) {
        puckPosition = point
        positionListeners.forEach { it.onIndicatorPositionChanged(point) }
    }

    private fun turnPuck(bearing: Double) {
        puckBearing = bearing
        bearingListeners.forEach { it.onIndicatorBearingChanged(bearing) }
    }
}

/** Stand-in for the location component's settings (Maps SDK v11): the puck drawn for the location. */
class LocationComponentSettings {
    var locationPuck: com.mapbox.maps.plugin.LocationPuck? = null
    var puckBearingEnabled: Boolean = true
}
