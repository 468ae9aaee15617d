/*
 * Converts padding between dp and pixels using the car context's density scale: pixels are dp
 * times the scale, and dp are pixels divided by it.
 */
package app.map2

import androidx.car.app.CarContext
import unnamed.EdgeInsets2
import app.carmap.getDensityScale
import com.mapbox.maps.EdgeInsets

fun EdgeInsets2.toEdgeInsets(
    context: CarContext
): EdgeInsets = EdgeInsets(
    top.px(context).toDouble(),
    left.px(context).toDouble(),
    bottom.px(context).toDouble(),
    right.px(context).toDouble()
)

private fun Number.px(context: CarContext) = (this.toFloat() * context.getDensityScale())

fun Number.toDp(context: CarContext) = this.toFloat() / context.getDensityScale()
