/*
 * Turns a feature-state query result into a Kotlin Result holding the value as JSON text, or a
 * failure carrying the error message.
 */
package unnamed

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.maps.QueryFeatureStateCallback

class JsonResultCallback(private val callback: (Result<Any?>) -> (Unit)) : QueryFeatureStateCallback {
  override fun run(result: Expected<String, Value>) {
    callback(if (result.isError) Result.failure(Throwable(result.error)) else Result.success(result.value!!.toJson()))
  }
}
