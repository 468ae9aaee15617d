// Stand-in for the Maps SDK v11 annotation plugin (com.mapbox.maps.plugin.annotation: the
// `annotations` accessor, AnnotationPlugin, AnnotationType, AnnotationConfig; not served). One
// plugin per map; the managers it creates hold their annotations as data and draw nothing.
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate
import java.util.WeakHashMap

enum class AnnotationType {
    PolygonAnnotation,
    PolylineAnnotation,
    PointAnnotation,
    CircleAnnotation
}

/** Where the manager's layer goes in the style: below the layer with this id, when given. */
data class AnnotationConfig @JvmOverloads constructor(
    val belowLayerId: String? = null,
    val layerId: String? = null,
    val sourceId: String? = null,
)

class AnnotationPlugin {
    /** Every manager created on this map, in creation order. */
    val managers = mutableListOf<Any>()

    fun createAnnotationManager(type: AnnotationType, config: AnnotationConfig?): Any {
        val manager: Any = when (type) {
            AnnotationType.PointAnnotation -> PointAnnotationManager(config)
            AnnotationType.PolylineAnnotation -> PolylineAnnotationManager(config)
            else -> throw UnsupportedOperationException("$type annotations are not part of this stand-in")
        }
        managers.add(manager)
        return manager
    }
}

private val plugins = WeakHashMap<MapPluginProviderDelegate, AnnotationPlugin>()

/** The annotation plugin of a map (a MapView or MapSurface). */
val MapPluginProviderDelegate.annotations: AnnotationPlugin
    get() = synchronized(plugins) { plugins.getOrPut(this) { AnnotationPlugin() } }
