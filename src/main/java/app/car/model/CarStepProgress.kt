/*
 * Represents one coloured segment of route progress as a percent and a hex colour string; toJson
 * serialises it, and parse rebuilds it, forwarding a JSONObject to parseJson.
 */
package app.car.model

import org.json.JSONObject

data class CarStepProgress(val percent: Double, val colorHexCode: String) {

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("percent", percent)
        json.put("colorHexCode", colorHexCode)
        return json
    }

    companion object Parser {
        fun parse(data: Any): CarStepProgress {
            return when (data) {
                is HashMap<*, *> -> {
                    CarStepProgress(
                        (data["percent"] as? Number)?.toDouble() ?: 0.0,
                        data["colorHexCode"] as? String ?: ""
                    )
                }
                is JSONObject -> {
                    return parseJson(data)
                }

                else -> throw IllegalArgumentException("Unsupported data type")
            }
        }

        fun parseJson(json: JSONObject): CarStepProgress {
            val percent = json.optDouble("percent", 0.0)
            val colorHexCode = json.optString("colorHexCode", "")
            return CarStepProgress(percent, colorHexCode)
        }
    }
}
