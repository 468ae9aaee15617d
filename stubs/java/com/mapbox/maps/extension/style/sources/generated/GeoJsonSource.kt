// Stand-in for the Maps SDK v11 style source com.mapbox.maps.extension.style.sources.generated
// .GeoJsonSource and its Builder (not served): a GeoJSON source's id and data.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.bindgen.Value
import java.util.HashMap

class GeoJsonSource private constructor(val sourceId: String, val data: String?) {
    /** The source's style-spec JSON. */
    fun toValue(): Value {
        val properties = HashMap<String, Value>()
        properties["type"] = Value.valueOf("geojson")
        data?.let { properties["data"] = Value.fromJson(it).value ?: Value.valueOf(it) }
        return Value.valueOf(properties)
    }

    class Builder(private val sourceId: String) {
        private var data: String? = null

        fun data(data: String) = apply { this.data = data }

        fun build() = GeoJsonSource(sourceId, data)
    }
}
