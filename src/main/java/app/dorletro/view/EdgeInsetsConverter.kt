/*
 * Converts padding insets from the Flutter-side type into Mapbox EdgeInsets, scaling each side to
 * device pixels for the given context.
 */
package app.dorletro.view

import android.content.Context
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.mapbox_maps.toDevicePixels
import unnamed.EdgeInsets2

object EdgeInsetsConverter {
    fun toEdgeInsets(padding: EdgeInsets2, context: Context): EdgeInsets {
        return EdgeInsets(padding.top.toDevicePixels(context), padding.left.toDevicePixels(context), padding.bottom.toDevicePixels(context), padding.right.toDevicePixels(context))
    }
}
