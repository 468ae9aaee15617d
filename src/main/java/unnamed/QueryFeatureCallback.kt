/*
 * Delivers a feature-extension query result in one of two ways chosen by [tag]: tag 0 wraps it in
 * a Result, and any other tag hands the raw Expected to MapInterfaceController.i.
 */
package unnamed

import com.mapbox.bindgen.Expected
import com.mapbox.maps.FeatureExtensionValue
import com.mapbox.maps.QueryFeatureExtensionCallback
import com.mapbox.maps.mapbox_maps.MapInterfaceController
import com.mapbox.maps.mapbox_maps.toFLTFeatureExtensionValue
import org.json.JSONException

/** Passes a feature extension query result to [callback]; [tag] selects how the result is handled. */
class QueryFeatureCallback(@JvmField val callback: Function1<*, *>, @JvmField val tag: Int) : QueryFeatureExtensionCallback {
  @Suppress("UNCHECKED_CAST")
  @Throws(JSONException::class)
  override fun run(result: Expected<String, FeatureExtensionValue>) {
    // The callback's type is erased to Function1<*, *>, so the cast in each branch must fit the
    // tag used; a mismatch shows up only when the function runs.
    when (tag) {
      0 -> (callback as (Result<Any?>) -> Unit)(
        if (result.isError) Result.failure(Throwable(result.error))
        else Result.success(result.value!!.toFLTFeatureExtensionValue())
      )
      else -> MapInterfaceController.i(callback as (Any?) -> Unit, result)
    }
  }
}
