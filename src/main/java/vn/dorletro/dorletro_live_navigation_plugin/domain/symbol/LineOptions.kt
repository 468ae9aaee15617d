package vn.dorletro.dorletro_live_navigation_plugin.domain.symbol

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.JsonElement

import vn.dorletro.dorletro_live_navigation_plugin.domain.LatLng

/**
 * A line Flutter draws on the car map (`ADD_LINE`, `UPDATE_LINE`), the line counterpart of
 * [SymbolOptions]; equal options are one line, so the value also keys the line's annotation ids.
 */
@Keep
data class LineOptions(
    val lineJoin: String?,
    val lineOpacity: Double?,
    val lineColor: String?,
    val lineWidth: Double?,
    val lineGapWidth: Double?,
    val lineOffset: Double?,
    val lineBlur: Double?,
    val linePattern: String?,
    val geometry: List<LatLng>?,
    val draggable: Boolean?
) {
    fun toJsonElement(): JsonElement {
        // Null properties are left out, as for symbols.
        return Gson().toJsonTree(this)
    }

    companion object {
        /** Map keys are the property names; unknown keys are dropped and absent ones stay null. */
        fun fromMap(map: Map<String, Any?>): LineOptions =
            Gson().fromJson(Gson().toJson(map), LineOptions::class.java)
    }
}
