/*
 * Forwards a style-loaded event to one of three targets chosen by kind: kind 0 calls a Result
 * callback with success, kind 1 goes to a MapController, and any other kind goes to a MapboxMap.
 */
package unnamed

import com.mapbox.maps.MapController
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style

class StyleLoadedListener(private val target: Any, private val kind: Int) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        when (kind) {
            0 -> @Suppress("UNCHECKED_CAST") (target as kotlin.jvm.functions.Function1<Result<Unit>, Unit>)(Result.Companion.success(Unit))
            1 -> @Suppress("UNCHECKED_CAST") MapController.d(target as MapController, style)
            else -> @Suppress("UNCHECKED_CAST") MapboxMap.v(target as MapboxMap, style)
        }
    }
}
