package unnamed

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.maps.FeatureStateOperationCallback

/** Passes the outcome of a feature state operation to [callback]. */
class FeatureStateResultCallback(@JvmField val callback: (Result<Unit>) -> Unit) : FeatureStateOperationCallback {
  override fun run(result: Expected<String, None>) {
    // An error becomes a failure carrying the error string; a success carries only Unit, since
    // None holds no value.
    callback(if (result.isError) Result.failure(Throwable(result.error)) else Result.success(Unit))
  }
}
