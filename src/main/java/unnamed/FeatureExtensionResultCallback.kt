/*
 * Adapts a Mapbox feature-extension query callback to a Kotlin Result: an error string becomes a
 * failure carrying a Throwable with that message, and a value is converted with
 * toFLTFeatureExtensionValue.
 */
package unnamed

import com.mapbox.bindgen.Expected
import com.mapbox.maps.FeatureExtensionValue
import com.mapbox.maps.QueryFeatureExtensionCallback
import com.mapbox.maps.mapbox_maps.toFLTFeatureExtensionValue

class FeatureExtensionResultCallback(private val callback: (Result<Any?>) -> (Unit)) : QueryFeatureExtensionCallback {
  override fun run(result: Expected<String, FeatureExtensionValue>) {
    callback(
      if (result.isError) Result.failure(Throwable(result.error)) else Result.success(result.value!!.toFLTFeatureExtensionValue())
    )
  }
}
