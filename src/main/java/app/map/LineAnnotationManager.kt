package app.map

import W6.j_2
import W6.l_2
import androidx.car.app.CarContext
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.MapSurface
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager
import vn.dorletro.dorletro_live_navigation_plugin.domain.symbol.LineOptions

class LineAnnotationManager(context: CarContext) :
    MapSurfaceComponent(context) {
    companion object {
        /**
         * Every store gets a fresh owner id, so ids like "1#abc" from an earlier surface never
         * match a later store.
         */
        private var storeIdCounter: Long = 0

        // Annotation ids of each line, kept across map surfaces
        private val optionsToIds = linkedMapOf<LineOptions, List<String>>()
    }

    private var store: LineAnnotationStore? = null
    private fun addId(
        options: LineOptions,
        id: String,
    ) {
        // Appends rather than replaces, so equal options keep every id ever issued for them.
        optionsToIds[options] =
            buildList {
                addAll(optionsToIds[options] ?: emptyList())
                add(id)
            }
    }

    override fun onSurfaceAttached(mapSurface: MapSurface) {
        // Re-adds all known lines to the new surface; returned ids are matched to options by index
        // and appended to the old ids.
        store = LineAnnotationStore(mapSurface, ++storeIdCounter)
        // A copy of the keys is iterated because addId writes to the map.
        optionsToIds.keys.toList().apply {
            store?.addAnnotations(
                map { toLineProperties(it) },
            )?.forEachIndexed { index, id ->
                addId(get(index), id)
            }
        }
    }

    fun updateLine(
        id: String,
        options: LineOptions,
    ) {
        val lineEntry =
            optionsToIds.entries.find { it.value.contains(id) }
                ?: return

        // Tries each recorded id; ids from other stores return null and are skipped, and only the
        // first hit is updated.
        for (lineId in lineEntry.value) {
            val newLineId =
                store?.updateAnnotation(
                    lineId,
                    toLineProperties(options),
                ) ?: continue
            // The entry is re-keyed under the new options, keeping its old ids, adding the new one
            // and merging with any equal options.
            optionsToIds.remove(lineEntry.key)
            optionsToIds[options] =
                buildList {
                    addAll(optionsToIds[options] ?: emptyList())
                    addAll(lineEntry.value)
                    add(newLineId)
                }
            return
        }
    }

    private fun toLineProperties(options: LineOptions): l_2 {
        val line = l_2()
        options.lineBlur?.let { line.n(it.toDouble()) }
        options.lineGapWidth?.let { line.t(it.toDouble()) }
        options.lineOffset?.let { line.v(it.toDouble()) }
        options.lineColor?.let { line.r(it) };
        options.lineJoin?.let {
            // The join name is uppercased before lookup, e.g. "round" becomes "ROUND".
            line.u(J6.p_2.b.a(it.uppercase()))
        }
        options.lineOpacity?.let { line.w(it.toDouble()) }
        options.linePattern?.let {
            line.x(it)
        }
        options.lineWidth?.let { line.z(it.toDouble()) }
        options.geometry?.let {
            line.m(
                LineString.fromLngLats(
                    it.map {
                        // Point.fromLngLat takes longitude first.
                        Point.fromLngLat(it.longitude, it.latitude)
                    },
                ),
            )
        }
        options.draggable?.let { line.l(it) }
        line.k(options.toJsonElement())
        return line
    }

    override fun onSurfaceDetached(mapSurface: MapSurface) {
        store = null
    }

    /**
     * Returns null and records nothing when no surface is attached.
     */
    fun addLine(options: LineOptions): String? {
        val id =
            store?.addAnnotation(
                toLineProperties(options),
            )
                ?: return null
        addId(options, id)
        return id
    }

    /**
     * Drops the whole entry, even if none of its ids belongs to the current store.
     */
    fun removeLine(id: String) {
        for ((options, ids) in optionsToIds) {
            if (ids.contains(id)) {
                optionsToIds.remove(options)
                // Stops after the first id the current store removes.
                for (it in ids) if (store?.removeAnnotation(it) == true) break
                break
            }
        }
    }

    class LineAnnotationStore(
        mapSurface: MapSurface,
        private val ownerId: Long,
    ) {
        private val manager =
            V6.s.a(mapSurface)
                .M(
                    V6.r_2.PolylineAnnotation,
                    V6.b_2("vmroad_label_z16_"),
                ) as PolylineAnnotationManager

        private fun findAnnotation(id: Any): j_2? {
            // Ids have the form "owner#annotationId", e.g. "3#abc"; a missing or non-numeric owner
            // gives null.
            val idSplit = id.toString().split("#")
            val owner = idSplit.getOrNull(0)?.toLongOrNull() ?: return null
            val lineId = idSplit.getOrNull(1)
            // Ids issued by another store instance are rejected.
            if (owner != ownerId) return null
            return manager.r().find { it.c() == lineId }
        }

        fun updateAnnotation(
            id: String,
            options: l_2,
        ): String? {
            val annotation = findAnnotation(id) ?: return null
            // Each field keeps the annotation's current value when the new options leave it null.
            annotation.k(options.b() ?: annotation.b())
            annotation.F(options.d() ?: annotation.r())
            annotation.B(options.c() ?: annotation.n())
            annotation.I(options.f() ?: annotation.u())
            annotation.J(options.g() ?: annotation.v())
            annotation.H(options.e() ?: annotation.t())
            annotation.K(options.h() ?: annotation.w())
            annotation.L(options.i() ?: annotation.x())
            annotation.N(options.j() ?: annotation.z())
            manager.C(annotation)
            return prefixId(annotation.c())
        }

        private fun prefixId(id: String) = "$ownerId#$id"

        fun addAnnotation(option: l_2): String = prefixId(manager.l(option).c())

        fun addAnnotations(option: List<l_2>): List<String> = manager.m(option).map { it.c().let { id -> prefixId(id) } }

        fun removeAnnotation(id: String): Boolean {
            val annotation = findAnnotation(id) ?: return false
            manager.n(annotation)
            return true
        }
    }
}
