// Stand-in for the mapbox_maps_flutter pigeon type com.mapbox.maps.mapbox_maps.pigeons.MapOptions
// (not served): render options a map view starts with; only the pixel ratio is kept.
package com.mapbox.maps.mapbox_maps.pigeons

data class MapOptions(val pixelRatio: Double? = null) {
    fun toList(): List<Any?> = listOf(pixelRatio)

    companion object {
        fun fromList(list: List<Any?>): MapOptions = MapOptions((list[0] as Number?)?.toDouble())
    }
}
