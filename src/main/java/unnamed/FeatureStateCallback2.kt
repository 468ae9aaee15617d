/*
 * Adapts a Mapbox feature-state operation result into a Kotlin Result: an error Expected becomes a
 * failure wrapping its message in a Throwable, and anything else becomes success with Unit.
 */
package unnamed

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.maps.FeatureStateOperationCallback

class FeatureStateCallback2(private val callback: Function1<Result<Any?>, Unit>) : FeatureStateOperationCallback {
    override fun run(expected: Expected<String, None>) {
        callback(
            if (expected.isError) {
                Result.Companion.failure(Throwable(expected.error))
            } else {
                Result.Companion.success(Unit)
            }
        )
    }
}
