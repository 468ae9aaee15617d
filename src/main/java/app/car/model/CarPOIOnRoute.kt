/*
 * Represents one point of interest placed along a route by a percent value and two image ids. It
 * converts to a JSON object and can be parsed back from either a HashMap or a JSONObject.
 */
package app.car.model

import org.json.JSONException
import org.json.JSONObject

data class CarPOIOnRoute(val percent: Double, val backgroundImageId: String?, val iconImageId: String) {
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("percent", percent)
        json.put("backgroundImageId", backgroundImageId)
        json.put("iconImageId", iconImageId)
        return json
    }

    companion object {
        @Throws(JSONException::class)
        fun parse(data: Any): CarPOIOnRoute {
            when (data) {
                is HashMap<*, *> -> {
                    // In the map form, percent must be stored as a Double: an Int or a missing
                    // value makes the cast throw. A missing or non-string backgroundImageId simply
                    // becomes null.
                    val dict = data as HashMap<String, Any?>
                    val percent = dict["percent"] as Double
                    val backgroundImageId = dict["backgroundImageId"] as? String
                    val iconImageId = dict["iconImageId"] as String
                    return CarPOIOnRoute(percent, backgroundImageId, iconImageId)
                }
                is JSONObject -> {
                    val percent = data.getDouble("percent")
                    // A missing key yields null, which matches toJson, since toJson omits the key
                    // when backgroundImageId is null.
                    val backgroundImageId = data.optString("backgroundImageId", null)
                    val iconImageId = data.getString("iconImageId")
                    return CarPOIOnRoute(percent, backgroundImageId, iconImageId)
                }
                else -> throw IllegalArgumentException("Unsupported data type")
            }
        }
    }
}
