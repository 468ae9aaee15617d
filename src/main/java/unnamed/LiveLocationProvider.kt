/*
 * Keeps the most recent position supplied by the app, stores it in shared preferences and restores
 * it on construction, then pushes each new position to registered Mapbox location consumers and
 * plain listeners. Positions enter only through updateLocation; registering a consumer just adds
 * it to a set and delivers nothing until the next update. Every update writes currentLocation, the
 * shared companion lastLocation and the stored string. It then derives an animation duration from
 * the time since the previous update and the distance moved, notifies consumers and, last,
 * listeners.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.view.animation.LinearInterpolator
import androidx.core.content.edit
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer as LocationUpdateConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationProvider as LocationSource
import java.util.concurrent.CopyOnWriteArraySet

open class LiveLocationProvider(context: Context) : LocationSource {
    /**
     * A copy-on-write set ignores duplicate registrations and lets updateLocation iterate a
     * snapshot, so consumers may unregister from inside a callback.
     */
    private val locationConsumers = CopyOnWriteArraySet<LocationUpdateConsumer>()
    /**
     * A plain list: adding the same listener twice means it is called twice per update, and one
     * removeListener call removes only one copy.
     */
    private val listeners = ArrayList<LocationListener>()
    private val preferences: SharedPreferences =
        context.getSharedPreferences("DORLETROLiveLocationProvider", Context.MODE_PRIVATE)
    /**
     * Zero and NaN mean no update has been made through this instance yet. The restored position
     * does not set them, so the first update after construction is timed as a fresh start.
     */
    private var lastUpdateTime = 0L
    private var lastLatitude = Double.NaN
    private var lastLongitude = Double.NaN

    var currentLocation: Location? = null
        private set

    init {
        // Restores the last stored position, saved as "latitude|longitude|bearing".
        preferences.getString("latestLocation", null)?.split("|")?.let {
            // Any other number of parts, or a part that does not parse, leaves currentLocation
            // null. The restored fix gets the current time, not the time it was saved.
            if (it.size == 3) {
                val latitude = it[0].toDoubleOrNull()
                val longitude = it[1].toDoubleOrNull()
                val bearing = it[2].toDoubleOrNull()
                if (latitude != null && longitude != null && bearing != null) {
                    Location("AcmeLocation").apply {
                        time = System.currentTimeMillis()
                        this.latitude = latitude
                        this.longitude = longitude
                        this.bearing = bearing.toFloat()
                    }.also {
                        currentLocation = it
                        // The companion value is shared by all instances, so a restored position
                        // only fills it when nothing has set it yet.
                        if (lastLocation == null) {
                            lastLocation = it
                        }
                    }
                }
            }
        }
    }

    override fun unregisterLocationConsumer(locationConsumer: LocationUpdateConsumer) {
        locationConsumers.remove(locationConsumer)
    }

    @SuppressLint("MissingPermission")
    override fun registerLocationConsumer(locationConsumer: LocationUpdateConsumer) {
        locationConsumers.add(locationConsumer)
    }

    fun addListener(listener: LocationListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: LocationListener) {
        listeners.remove(listener)
    }

    fun updateLocation(latitude: Double, longitude: Double, bearing: Float) {
        val location = Location("AcmeLocation").apply {
            time = System.currentTimeMillis()
            this.latitude = latitude
            this.longitude = longitude
            this.bearing = bearing
        }
        currentLocation = location
        lastLocation = location
        preferences.edit {
            // This uses the same latitude|longitude|bearing format the init block parses; the
            // bearing is written from a Float and read back as a Double.
            putString("latestLocation", "$latitude|$longitude|$bearing")
            apply()
        }
        val point = if (location.hasAltitude()) Point.fromLngLat(
            location.longitude,
            location.latitude,
            location.altitude
        ) else Point.fromLngLat(
            location.longitude,
            location.latitude
        )
        val now = System.currentTimeMillis()
        val elapsed = now - lastUpdateTime
        // The interval is the time since the previous update clamped to 100–3000 ms, or 1000 ms
        // for the first update, and the animation lasts 1.25 times that, clamped to 400–2200 ms.
        // Example: 800 ms since the last update gives 1000 ms of animation; 5000 ms clamps to
        // 3000, and 3750 then clamps to 2200; a first update gives 1250. A move of 0.5 m or less
        // gives 0, so the marker jumps.
        val interval = if (lastUpdateTime == 0L) 1000L else elapsed.coerceIn(100L, 3000L)
        lastUpdateTime = now
        val previousLatitude = lastLatitude
        // With no earlier position in this instance, the distance counts as unbounded, so the
        // first update animates. Otherwise distanceBetween writes the distance in meters into the
        // one-element array.
        val distance = if (previousLatitude.isNaN()) {
            Float.MAX_VALUE
        } else {
            FloatArray(1).apply {
                Location.distanceBetween(
                    lastLatitude,
                    lastLongitude,
                    location.latitude,
                    location.longitude,
                    this
                )
            }[0]
        }
        lastLatitude = location.latitude
        lastLongitude = location.longitude
        // Animate only when the position moved noticeably; the duration follows the update rate.
        val animationDuration =
            if (distance > 0.5f) (interval * 1.25).toLong().coerceIn(400L, 2200L) else 0L
        val interpolator = LinearInterpolator()
        // Each consumer gets position, bearing and accuracy with the same duration and linear
        // interpolator. An exception from a consumer skips its remaining calls but is swallowed,
        // so the other consumers and the listeners are still notified.
        for (consumer in locationConsumers) {
            try {
                consumer.onLocationUpdated(arrayOf(point)) {
                    duration = animationDuration
                    this.interpolator = interpolator
                }
                consumer.onBearingUpdated(doubleArrayOf(location.bearing.toDouble())) {
                    duration = animationDuration
                    this.interpolator = interpolator
                }
                consumer.onAccuracyUpdated(
                    doubleArrayOf(location.accuracy.toDouble()),
                    AnimatorConfigurer(animationDuration, interpolator)
                )
            } catch (_: Exception) {
            }
        }
        // Listeners run after all consumers, on the caller's thread, with the bearing as passed
        // in.
        listeners.forEach { it.onLocationChanged(location.latitude, location.longitude, location.bearing) }
    }

    interface LocationListener {
        fun onLocationChanged(latitude: Double, longitude: Double, bearing: Float)
    }

    companion object {
        /**
         * Volatile, so a write on one thread is seen by reads on others. Every updateLocation sets
         * it, and construction sets it only while it is still null.
         */
        @Volatile
        var lastLocation: Location? = null
            private set
    }
}
