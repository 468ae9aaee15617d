/*
 * Pairs an image id with an enabled flag, both required. toJson and parse use the same two keys,
 * and RestAreaInfo builds its service list through parse.
 */
package app.car.model

import org.json.JSONObject

data class RestAreaServiceInfo(
    val imageId: String,
    val enable: Boolean,
) {
    /// Convert to JSON
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("imageId", imageId)
        json.put("enable", enable)
        return json
    }

    companion object {

        /// Parse from a HashMap<String, Any?> or a JSONObject
        fun parse(data: Any): RestAreaServiceInfo {
            return when(data) {
                is JSONObject -> RestAreaServiceInfo(
                    imageId = data.getString("imageId"),
                    enable = data.getBoolean("enable")
                )
                is HashMap<*, *> -> {
                    // The JSONObject branch's getBoolean also accepts the strings "true" and
                    // "false", but this cast needs an actual Boolean and throws otherwise.
                    RestAreaServiceInfo(
                        imageId = data["imageId"] as String,
                        enable = data["enable"] as Boolean
                    )
                }
                else -> throw IllegalArgumentException("Unsupported data type")
            }
        }
    }
}
