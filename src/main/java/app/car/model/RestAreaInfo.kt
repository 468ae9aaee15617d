/*
 * Describes a rest area: distance and name texts, a crowding value with an optional colour, and a
 * list of RestAreaServiceInfo. toJson writes the services as a JSONArray of their own JSON. parse
 * accepts either a JSONObject or a HashMap and rebuilds each service through
 * RestAreaServiceInfo.parse.
 */
package app.car.model

import org.json.JSONArray
import org.json.JSONObject

data class RestAreaInfo(
    val distanceString: String,
    val poiNameString: String,
    private val crowed: Double,
    private val crowedColorHexCode: String?,
    val serviceInfos: List<RestAreaServiceInfo>
) {
    /// Convert to JSON
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("distanceString", distanceString)
        json.put("poiNameString", poiNameString)
        json.put("crowed", crowed)
        json.put("crowedColorHexCode", crowedColorHexCode)
        json.put("serviceInfos", JSONArray(serviceInfos.map { info -> info.toJson() }))
        return json
    }

    companion object {

        /// Parse from a HashMap<String, Any?> or a JSONObject
        fun parse(data: Any): RestAreaInfo {
            return when(data) {
                is JSONObject -> {
                    // A missing key gives an empty list. Each element must be a JSONObject or a
                    // HashMap, or RestAreaServiceInfo.parse throws IllegalArgumentException.
                    val serviceInfos = optList(data, "serviceInfos")?.map { info -> RestAreaServiceInfo.parse(info) } ?: emptyList()
                    RestAreaInfo(
                        distanceString = data.getString("distanceString"),
                        poiNameString = data.getString("poiNameString"),
                        crowed = data.getDouble("crowed"),
                        crowedColorHexCode = data.optString("crowedColorHexCode", null),
                        serviceInfos = serviceInfos
                    )
                }
                is HashMap<*, *> -> {
                    // Accepts a JSONArray or any List; a null or any other value becomes an empty
                    // list instead of failing.
                    val serviceInfos = when(val result = data["serviceInfos"]) {
                        is JSONArray -> result.toList().map { info -> RestAreaServiceInfo.parse(info) }
                        is List<*> -> result.map { info -> RestAreaServiceInfo.parse(info as Any) }
                        else -> null
                    } ?: emptyList()
                    // The casts are strict: an integer crowed such as 2 is not a Double and
                    // throws, and a non-String colour throws here, where the other models use as?
                    // and get null.
                    RestAreaInfo(
                        distanceString = data["distanceString"] as String,
                        poiNameString = data["poiNameString"] as String,
                        crowed = data["crowed"] as Double,
                        crowedColorHexCode = data["crowedColorHexCode"] as String?,
                        serviceInfos = serviceInfos
                    )
                }
                else -> throw IllegalArgumentException("Unsupported data type")
            }
        }
    }
}
