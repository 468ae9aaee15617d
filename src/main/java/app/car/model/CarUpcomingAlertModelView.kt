/*
 * Carries an upcoming alert's distance, an optional speed limit and three optional image
 * references. toJson writes them to JSON, and parse rebuilds them from a JSONObject or HashMap
 * under the same keys. As a data class, its equality covers all five fields, including the private
 * imagePath.
 */
package app.car.model

import org.json.JSONObject

data class CarUpcomingAlertModelView(
    val distance: Int,
    val speedLimit: Int?,
    private val imagePath: String?,
    val imageId: String?,
    val imageBase64Data: String?
) {
    /// Convert to JSON
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("distance", distance)
        json.put("speedLimit", speedLimit)
        json.put("imagePath", imagePath)
        json.put("imageId", imageId)
        json.put("imageBase64Data", imageBase64Data)
        return json
    }

    companion object {

        /// Parse from a HashMap<String, Any?> or a JSONObject
        fun parse(data: Any): CarUpcomingAlertModelView {
            return when(data) {
                is JSONObject -> {
                    // Only distance is required here: getInt throws if it is missing, while optInt
                    // returns null for a missing speedLimit.
                    CarUpcomingAlertModelView(
                        distance = data.getInt("distance"),
                        speedLimit = optInt(data, "speedLimit"),
                        imagePath = data.optString("imagePath", null),
                        imageId = data.optString("imageId", null),
                        imageBase64Data = data.optString("imageBase64Data", null)
                    )
                }
                is HashMap<*, *> -> {
                    // Values must already be Int: a Long or Double under distance or speedLimit
                    // makes the cast throw, unlike getInt in the JSONObject branch, which converts
                    // other numbers.
                    CarUpcomingAlertModelView(
                        distance = data["distance"] as Int,
                        speedLimit = data["speedLimit"] as Int?,
                        imagePath = data["imagePath"] as? String,
                        imageId = data["imageId"] as? String,
                        imageBase64Data = data["imageBase64Data"] as? String
                    )
                }
                else -> throw IllegalArgumentException("Unsupported data type")
            }
        }
    }
}
