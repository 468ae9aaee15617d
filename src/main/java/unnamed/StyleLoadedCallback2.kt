/*
 * Reports each style load to the callback as a successful Unit Result, without reading the style.
 */
package unnamed

import com.mapbox.maps.Style

class StyleLoadedCallback2(private val callback: kotlin.jvm.functions.Function1<Result<Unit>, Unit>) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        callback(Result.Companion.success(Unit))
    }
}
