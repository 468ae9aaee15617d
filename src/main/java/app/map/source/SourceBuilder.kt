package app.map.source

import com.mapbox.bindgen.Value
import java.util.HashMap

/** Style sources built in code. */
object SourceBuilder {
    /** A GeoJSON source: its data and whether it keeps line metrics (needed by line gradients). */
    class GeoJsonSource(private val sourceId: String) {
        private var data: String? = null
        private var lineMetrics = false

        fun geoJson(json: String) = apply { data = json }

        fun lineMetrics() = apply { lineMetrics = true }

        fun build(): Source {
            val properties = HashMap<String, Value>()
            properties["type"] = Value.valueOf("geojson")
            data?.let { properties["data"] = Value.fromJson(it).value ?: Value.valueOf(it) }
            if (lineMetrics) properties["lineMetrics"] = Value.valueOf(true)
            return Source(sourceId, Value.valueOf(properties))
        }
    }

    class Source(val sourceId: String, val properties: Value)
}
