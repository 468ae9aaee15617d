/*
 * Wraps one Kotlin callback so it can serve as a rendered-feature query callback, a style callback
 * and a value callback. Query results arrive as a Result holding either a mutable list of
 * converted features or a failure, while onValue passes its value through unwrapped, so the
 * receiver must handle both shapes.
 */
package unnamed

import callbacks.ValueCallback
import com.mapbox.bindgen.Expected
import com.mapbox.maps.QueriedRenderedFeature
import com.mapbox.maps.QueryRenderedFeaturesCallback
import com.mapbox.maps.StyleManager
import com.mapbox.maps.StyleManagerCallback
import com.mapbox.maps.mapbox_maps.StyleController
import com.mapbox.maps.mapbox_maps.toFLTQueriedRenderedFeature

class FeatureQueryCallback(private val callback: (Any?) -> (Unit)) : QueryRenderedFeaturesCallback, StyleManagerCallback, ValueCallback {
  override fun run(result: Expected<String, List<QueriedRenderedFeature>>) {
    callback(
      if (result.isError) Result.failure(Throwable(result.error)) else Result.success(result.value!!.map { it.toFLTQueriedRenderedFeature() }.toMutableList())
    )
  }

  override fun onValue(value: Any?) {
    callback(value)
  }

  override fun run(style: StyleManager) {
    StyleController.e(callback, style)
  }
}
