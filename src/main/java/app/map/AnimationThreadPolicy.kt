/*
 * Moves Mapbox animations to a background thread only when the device manufacturer, lowercased
 * with the root locale, exactly matches a listed name; the name set can also be read.
 */
package app.map

import android.os.Build
import com.mapbox.maps.threading.AnimationThreadController
import java.util.Locale

object AnimationThreadPolicy {
    private val backgroundManufacturers = setOf("xiaomi", "samsung")

    fun useBackgroundThreadIfNeeded() {
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
        if (backgroundManufacturers.contains(manufacturer)) {
            AnimationThreadController.useBackgroundThread()
        }
    }

    fun getBackgroundManufacturers(): Set<String> = backgroundManufacturers
}
