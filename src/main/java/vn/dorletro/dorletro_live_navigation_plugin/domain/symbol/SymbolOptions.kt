/*
 * SymbolOptions carries a flat set of optional icon, text, halo, position, ordering and drag
 * settings, each of which may be null to mean "not given". fromMap builds an instance from a
 * loosely typed key-value map through a Gson JSON round trip, and toJsonElement turns an instance
 * back into a JSON tree. toString, equals and hashCode are written out by hand over the same 25
 * properties, in constructor order.
 */
package vn.dorletro.dorletro_live_navigation_plugin.domain.symbol

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.JsonElement

import vn.dorletro.dorletro_live_navigation_plugin.domain.LatLng

@Keep
data class SymbolOptions(
    val iconSize: Double?,
    val iconImage: String?,
    val iconRotate: Double?,
    val iconOffset: List<Double>?,
    val iconAnchor: String?,
    val fontNames: List<String>?,
    val textField: String?,
    val textSize: Double?,
    val textMaxWidth: Double?,
    val textLetterSpacing: Double?,
    val textRotate: Double?,
    val textOffset: List<Double>?,
    val iconOpacity: Double?,
    val iconColor: String?,
    val iconHaloColor: String?,
    val iconHaloWidth: Double?,
    val iconHaloBlur: Double?,
    val textOpacity: Double?,
    val textColor: String?,
    val textHaloColor: String?,
    val textHaloWidth: Double?,
    val textHaloBlur: Double?,
    val geometry: LatLng?,
    val zIndex: Int?,
    val draggable: Boolean?
) {
    fun toJsonElement(): JsonElement {
        // Gson leaves null fields out by default, so any option left null does not appear as a key
        // in the resulting tree.
        return Gson().toJsonTree(this)
    }

    companion object {
        // Converts the map to SymbolOptions through a JSON round trip.
        fun fromMap(map: Map<String, Any?>): SymbolOptions {
            // The map keys must match the property names exactly to be picked up. Keys that match
            // no property are ignored, and properties with no key stay null.
            val jsonObject = Gson().toJson(map)
            // Gson converts each JSON value to the declared property type, so an integer 5 in the
            // map becomes 5.0 for a Double field. A value of the wrong kind, such as text for
            // iconSize, makes Gson throw a JsonSyntaxException instead of returning an instance.
            return Gson().fromJson(jsonObject, SymbolOptions::class.java)
        }
    }

    override fun toString() =
        "SymbolOptions(" +
                "iconSize=$iconSize, " +
                "iconImage=$iconImage" +
                ", iconRotate=$iconRotate" +
                ", iconOffset=$iconOffset" +
                ", iconAnchor=$iconAnchor" +
                ", fontNames=$fontNames" +
                ", textField=$textField" +
                ", textSize=$textSize" +
                ", textMaxWidth=$textMaxWidth" +
                ", textLetterSpacing=$textLetterSpacing" +
                ", textRotate=$textRotate" +
                ", textOffset=$textOffset" +
                ", iconOpacity=$iconOpacity" +
                ", iconColor=$iconColor" +
                ", iconHaloColor=$iconHaloColor" +
                ", iconHaloWidth=$iconHaloWidth" +
                ", iconHaloBlur=$iconHaloBlur" +
                ", textOpacity=$textOpacity" +
                ", textColor=$textColor" +
                ", textHaloColor=$textHaloColor" +
                ", textHaloWidth=$textHaloWidth" +
                ", textHaloBlur=$textHaloBlur" +
                ", geometry=$geometry" +
                ", zIndex=$zIndex" +
                ", draggable=$draggable" +
                ")"

    /**
     * Every one of the 25 properties must match. Lists are compared element by element in order,
     * so [1.0, 2.0] and [2.0, 1.0] differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SymbolOptions) return false

        if (iconSize != other.iconSize) return false
        if (iconImage != other.iconImage) return false
        if (iconRotate != other.iconRotate) return false
        if (iconOffset != other.iconOffset) return false
        if (iconAnchor != other.iconAnchor) return false
        if (fontNames != other.fontNames) return false
        if (textField != other.textField) return false
        if (textSize != other.textSize) return false
        if (textMaxWidth != other.textMaxWidth) return false
        if (textLetterSpacing != other.textLetterSpacing) return false
        if (textRotate != other.textRotate) return false
        if (textOffset != other.textOffset) return false
        if (iconOpacity != other.iconOpacity) return false
        if (iconColor != other.iconColor) return false
        if (iconHaloColor != other.iconHaloColor) return false
        if (iconHaloWidth != other.iconHaloWidth) return false
        if (iconHaloBlur != other.iconHaloBlur) return false
        if (textOpacity != other.textOpacity) return false
        if (textColor != other.textColor) return false
        if (textHaloColor != other.textHaloColor) return false
        if (textHaloWidth != other.textHaloWidth) return false
        if (textHaloBlur != other.textHaloBlur) return false
        if (geometry != other.geometry) return false
        if (zIndex != other.zIndex) return false
        if (draggable != other.draggable) return false

        return true
    }

    /**
     * Kotlin's hashCode on a nullable receiver gives 0 for null, so unset options still take part
     * in the hash. For example, with iconSize null and iconImage "a", the result after the next
     * line is 31 * 0 + 97 = 97.
     */
    override fun hashCode(): Int {
        var result = iconSize.hashCode()
        result = 31 * result + iconImage.hashCode()
        result = 31 * result + iconRotate.hashCode()
        result = 31 * result + iconOffset.hashCode()
        result = 31 * result + iconAnchor.hashCode()
        result = 31 * result + fontNames.hashCode()
        result = 31 * result + textField.hashCode()
        result = 31 * result + textSize.hashCode()
        result = 31 * result + textMaxWidth.hashCode()
        result = 31 * result + textLetterSpacing.hashCode()
        result = 31 * result + textRotate.hashCode()
        result = 31 * result + textOffset.hashCode()
        result = 31 * result + iconOpacity.hashCode()
        result = 31 * result + iconColor.hashCode()
        result = 31 * result + iconHaloColor.hashCode()
        result = 31 * result + iconHaloWidth.hashCode()
        result = 31 * result + iconHaloBlur.hashCode()
        result = 31 * result + textOpacity.hashCode()
        result = 31 * result + textColor.hashCode()
        result = 31 * result + textHaloColor.hashCode()
        result = 31 * result + textHaloWidth.hashCode()
        result = 31 * result + textHaloBlur.hashCode()
        result = 31 * result + geometry.hashCode()
        result = 31 * result + zIndex.hashCode()
        result = 31 * result + draggable.hashCode()
        // Multiplying by 31 at each step weights fields by their position, so swapping two values
        // between fields usually changes the hash. Int overflow just wraps around and does no harm
        // here.
        return result
    }
}
