/*
 * Converts route-progress data between an object and JSON: toJson writes each field under its own
 * key, and parse rebuilds it from a HashMap or a JSONObject using those same keys. Each nested
 * step entry is handled by CarStepProgress, through its toJson on output and its parse or
 * parseJson on input.
 */
package app.car.model

import org.json.JSONArray
import org.json.JSONObject

data class CarRouteProgress(
                     val progress: Double,
                     val size: Double,
                     val backgroundProgressColorHexCode: String?,
                     val borderProgressColorHexCode: String?,
                     val blendSize: Double?,
                     val stepProgress: List<CarStepProgress>?,
                     val iconImageId: String?) {

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("progress", progress)
        json.put("size", size)
        json.put("backgroundProgressColorHexCode", backgroundProgressColorHexCode)
        json.put("borderProgressColorHexCode", borderProgressColorHexCode)
        json.put("blendSize", blendSize)
        // A null stepProgress still writes a stepProgress key holding an empty JSON array, while
        // the other nullable fields put as null leave their key out.
        json.put("stepProgress", JSONArray(stepProgress?.map { it.toJson() }))
        json.put("iconImageId", iconImageId)
        return json
    }

    companion object Parser {
        fun parse(data: Any): CarRouteProgress {
            return when (data) {
                is HashMap<*, *> -> {
                    // Map values must already have the exact type, so progress and size must be
                    // Double: an Int such as 5 throws instead of becoming 5.0, and a missing value
                    // also throws.
                    CarRouteProgress(
                        data["progress"] as Double,
                        data["size"] as Double,
                        data["backgroundProgressColorHexCode"] as? String,
                        data["borderProgressColorHexCode"] as? String,
                        data["blendSize"] as Double?,
                        when (val value = data["stepProgress"]) {
                                is List<*> -> {
                                    value.map { CarStepProgress.parse(it as Any) }
                                }
                                is JSONArray -> {
                                    // Each element goes to CarStepProgress.parse, so an element
                                    // that is neither a HashMap nor a JSONObject throws
                                    // IllegalArgumentException.
                                    value.toList().map { CarStepProgress.parse(it as Any) }
                                }
                                else -> {
                                    null
                                }
                        },
                        data["iconImageId"] as? String
                    )
                }
                is JSONObject -> {
                    // getDouble throws JSONException when progress or size is absent, and every
                    // stepProgress entry must be a JSONObject or the cast fails.
                    return CarRouteProgress(
                        data.getDouble("progress"),
                        data.getDouble("size"),
                        data.optString("backgroundProgressColorHexCode", null),
                        data.optString("borderProgressColorHexCode", null),
                        optDouble(data, "blendSize"),
                        optList(data, "stepProgress")?.map {
                            CarStepProgress.parseJson(it as JSONObject)
                        },
                        data.optString("iconImageId", null)
                    )
                }

                else -> throw IllegalArgumentException("Unsupported data type")
            }
        }
    }
}
