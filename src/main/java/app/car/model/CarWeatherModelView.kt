/*
 * Keeps a temperature, an optional image path and an optional base64 string in private fields and
 * writes them to a JSONObject under matching keys; no parser is defined.
 */
package app.car.model

import org.json.JSONObject

data class CarWeatherModelView(
    private val temperature: Int,
    private val imagePath: String?,
    private val stringBase64data: String?
) {
    /// Convert to JSON
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("temperature", temperature)
        json.put("imagePath", imagePath)
        json.put("stringBase64data", stringBase64data)
        return json
    }
}
