/*
 * Adapts a map feature-extension query result into a Kotlin Result for [callback], converting a
 * successful value with toFLTFeatureExtensionValue.
 */
package unnamed

import com.mapbox.bindgen.Expected
import com.mapbox.maps.FeatureExtensionValue
import com.mapbox.maps.QueryFeatureExtensionCallback
import com.mapbox.maps.mapbox_maps.toFLTFeatureExtensionValue
import org.json.JSONException

/** Passes a feature extension query result to [callback]. */
class FeatureExtensionCallback(@JvmField val callback: (Result<Any?>) -> Unit) : QueryFeatureExtensionCallback {
  @Throws(JSONException::class)
  override fun run(result: Expected<String, FeatureExtensionValue>) {
    // An error becomes a failure whose Throwable message is the error string; success forces value
    // with !!, so a null value would throw.
    callback(
      if (result.isError) Result.failure(Throwable(result.error))
      else Result.success(result.value!!.toFLTFeatureExtensionValue())
    )
  }
}
