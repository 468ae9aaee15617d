// Stand-in for the Maps SDK v11 interface com.mapbox.maps.plugin.locationcomponent.LocationConsumer
// (not served): what a location provider pushes positions, bearings and accuracy to (as arrays, the
// form the project's provider passes).
package com.mapbox.maps.plugin.locationcomponent

import android.animation.ValueAnimator
import com.mapbox.geojson.Point

interface LocationConsumer {
    fun onLocationUpdated(location: Array<out Point>, options: (ValueAnimator.() -> Unit)? = null)
    fun onBearingUpdated(bearing: DoubleArray, options: (ValueAnimator.() -> Unit)? = null)
    fun onAccuracyUpdated(radius: DoubleArray, options: (ValueAnimator.() -> Unit)? = null)
}
