// Stand-in for the mapbox_maps_flutter pigeon type com.mapbox.maps.mapbox_maps.pigeons.CameraOptions
// (not served): the camera a map view starts with, as the Dart widget sends it (padding in logical
// pixels); fromMap reads the plain-map form the host console sends, toList/fromList the codec's form.
package com.mapbox.maps.mapbox_maps.pigeons

import com.mapbox.geojson.Point

data class MbxEdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)

data class CameraOptions(
    val center: Point? = null,
    val padding: MbxEdgeInsets? = null,
    val zoom: Double? = null,
    val bearing: Double? = null,
    val pitch: Double? = null,
) {
    fun toList(): List<Any?> = listOf(
        center?.let { listOf(it.longitude(), it.latitude()) },
        padding?.let { listOf(it.top, it.left, it.bottom, it.right) },
        zoom, bearing, pitch,
    )

    companion object {
        fun fromList(list: List<Any?>): CameraOptions = fromMap(
            mapOf("center" to list[0], "padding" to list[1], "zoom" to list[2], "bearing" to list[3], "pitch" to list[4])
        )


        /** center is [longitude, latitude], padding [top, left, bottom, right]. */
        fun fromMap(map: Map<*, *>): CameraOptions {
            val center = (map["center"] as? List<*>)?.let {
                Point.fromLngLat((it[0] as Number).toDouble(), (it[1] as Number).toDouble())
            }
            val padding = (map["padding"] as? List<*>)?.map { (it as Number).toDouble() }?.let {
                MbxEdgeInsets(it[0], it[1], it[2], it[3])
            }
            return CameraOptions(
                center, padding, (map["zoom"] as? Number)?.toDouble(),
                (map["bearing"] as? Number)?.toDouble(), (map["pitch"] as? Number)?.toDouble()
            )
        }
    }
}
