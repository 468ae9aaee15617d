/*
 * Implements three Mapbox style manager callback interfaces with one Result callback. An Expected
 * result becomes a failure carrying its error message, or success with Unit; a plain StyleManager
 * notification always reports success.
 */
package unnamed

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.maps.AsyncOperationResultCallback
import com.mapbox.maps.MapLoadingError
import com.mapbox.maps.StyleManager
import com.mapbox.maps.StyleManagerCallback
import com.mapbox.maps.StyleManagerErrorCallback
import com.mapbox.maps.mapbox_maps.StyleController

class StyleManagerCallbacks(private val callback: Function1<Result<Any?>, Unit>) : AsyncOperationResultCallback, StyleManagerErrorCallback, StyleManagerCallback {
    override fun run(expected: Expected<String, None>) {
        callback(
            if (expected.isError) {
                Result.Companion.failure(Throwable(expected.error))
            } else {
                Result.Companion.success(Unit)
            }
        )
    }

    override fun run(styleManager: StyleManager) {
        callback(Result.Companion.success(Unit))
    }

    /**
     * Load errors are passed, together with the callback, to StyleController.f instead of being
     * turned into a Result here.
     */
    override fun run(styleManager: StyleManager, error: MapLoadingError) {
        StyleController.f(callback, styleManager, error)
    }
}
