/*
 * Carries a distance and three optional ways to reference an image (a path, an id or inline Base64
 * data), and maps them to and from JSON using the same four keys.
 */
package app.car.model

import org.json.JSONObject

data class CarStickyAlertModelView(
                     val distance: Int,
                     val imagePath: String?,
                     val imageId: String?,
                     val imageBase64Data: String?) {

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("distance", distance)
        json.put("imagePath", imagePath)
        json.put("imageId", imageId)
        // Null image fields are left out of the output rather than written as JSON null.
        json.put("imageBase64Data", imageBase64Data)
        return json
    }

    companion object StickyAlertCompanion {
        fun parse(data: Any): CarStickyAlertModelView {
            return when (data) {
                is HashMap<*, *> -> {
                    CarStickyAlertModelView(
                        data["distance"] as Int,
                        data["imagePath"] as? String,
                        data["imageId"] as? String,
                        data["imageBase64Data"] as? String
                    )
                }
                is JSONObject -> {
                    return CarStickyAlertModelView(
                        data.getInt("distance"),
                        data.optString("imagePath", null),
                        data.optString("imageId", null),
                        data.optString("imageBase64Data", null)
                    )
                }

                else -> throw IllegalArgumentException("Unsupported data type")
            }
        }
    }
}
