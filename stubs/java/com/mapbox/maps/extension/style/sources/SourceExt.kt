// Stand-in for the Maps SDK v11 extension com.mapbox.maps.extension.style.sources.addSource (not
// served): adds a source to the style; a style error is thrown.
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

fun Style.addSource(source: GeoJsonSource) {
    val result = addStyleSource(source.sourceId, source.toValue())
    if (result.isError) throw IllegalStateException("Add source failed: " + result.error)
}
