/*
 * Adapts one Kotlin result lambda to four listener interfaces, so a single function can receive
 * source-feature query results, generic values, style loading errors and snapshot results. Only
 * the feature query is turned into a Result here. The other three callbacks pass the lambda and
 * their own arguments straight on to static helpers.
 */
package unnamed

import android.graphics.Bitmap
import callbacks.ValueCallback
import com.mapbox.bindgen.Expected
import com.mapbox.common.location.GoogleDeviceLocationProvider
import com.mapbox.maps.MapLoadingError
import com.mapbox.maps.QueriedSourceFeature
import com.mapbox.maps.QuerySourceFeaturesCallback
import com.mapbox.maps.SnapshotResultCallback
import com.mapbox.maps.StyleManager
import com.mapbox.maps.StyleManagerErrorCallback
import com.mapbox.maps.mapbox_maps.StyleController
import com.mapbox.maps.mapbox_maps.snapshot.SnapshotterController
import com.mapbox.maps.mapbox_maps.toFLTQueriedSourceFeature

class CallbackAdapter(
        val callback: (Result<Any?>) -> Unit
) :
	 QuerySourceFeaturesCallback, ValueCallback, StyleManagerErrorCallback,
	 SnapshotResultCallback {
	/**
	 * An error becomes a failure whose Throwable message is the error string. Otherwise each
	 * feature is converted with toFLTQueriedSourceFeature into a mutable list, which relies on a
	 * non-error result carrying a value.
	 */
	override fun run(expected: Expected<String, List<QueriedSourceFeature>>) {
		callback(
				if (expected.isError) {
					Result.failure(Throwable(expected.error))
				} else {
					Result.success(
							expected.value!!.map { queriedSourceFeature ->
								queriedSourceFeature.toFLTQueriedSourceFeature()
							}.toMutableList()
					)
				}
		)
	}

	override fun onReceiveValue(value: Any?) {
		GoogleDeviceLocationProvider.h(callback, value)
	}

	override fun run(manager: StyleManager, e: MapLoadingError) {
		StyleController.b(callback, manager, e)
	}

	override fun onSnapshotResult(bitmap: Bitmap?, s: String?) {
		SnapshotterController.a(callback, bitmap, s)
	}
}
