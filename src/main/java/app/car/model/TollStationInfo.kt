/*
 * Holds the distance, name and optional price text of a toll station and converts it to and from
 * keyed data. parse reads a HashMap or JSONObject using the same three keys that toJson writes, so
 * a toJson result can be passed back to parse.
 */
package app.car.model

import org.json.JSONException
import org.json.JSONObject

data class TollStationInfo(
    val distanceString: String,
    val poiNameString: String,
    val priceString: String?
) {
    companion object {
        /** Builds an instance from either a HashMap or a JSONObject holding the same keys. */
        @Throws(JSONException::class)
        fun parse(data: Any): TollStationInfo {
            return when (data) {
                is HashMap<*, *> -> {
                    // The two required values must be present Strings; a missing or non-String
                    // entry makes these casts throw, while an absent priceString just yields null.
                    val distance = data["distanceString"] as String
                    val poiName = data["poiNameString"] as String
                    val price = data["priceString"] as String?
                    TollStationInfo(distance, poiName, price)
                }

                is JSONObject -> {
                    val distance = data.getString("distanceString")
                    val poiName = data.getString("poiNameString")
                    // The null fallback keeps an absent price as null instead of an empty string.
                    val price = data.optString("priceString", null)
                    TollStationInfo(distance, poiName, price)
                }

                else -> throw IllegalArgumentException("Unsupported data type")
            }
        }
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("distanceString", distanceString)
            put("poiNameString", poiNameString)
            // With org.json, putting a null value removes the key, so a null price is simply left
            // out and parse reads it back as null.
            put("priceString", priceString)
        }
    }
}
