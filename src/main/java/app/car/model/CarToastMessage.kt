/*
 * Holds a toast's text, an optional loading flag and two optional colour hex strings, and converts
 * them to and from JSONObject or HashMap forms. toJson and parse use the same four keys, so a
 * JSONObject written by toJson reads back through parse to an equal object. equals and hashCode
 * both cover all four fields.
 */
package app.car.model

import org.json.JSONObject

class CarToastMessage (
    val message: String,
    var haveLoading: Boolean?,
    private val backgroundColorHexCode: String?,
    val titleColorHexCode: String?
) {
    /// Convert to JSON
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("message", message)
        // haveLoading is nullable, so this calls put(String, Object). With org.json a null value
        // leaves the key out, and parse's optBoolean turns that missing key back into null.
        json.put("haveLoading", haveLoading)
        json.put("backgroundColorHexCode", backgroundColorHexCode)
        json.put("titleColorHexCode", titleColorHexCode)
        return json
    }

    override fun hashCode(): Int {
        var result = message.hashCode()
        // Null fields add 0, so objects that are equal get the same hash; haveLoading is a var, so
        // changing it also changes the hash.
        result = 31 * result + (haveLoading?.hashCode() ?: 0)
        result = 31 * result + (backgroundColorHexCode?.hashCode() ?: 0)
        result = 31 * result + (titleColorHexCode?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarToastMessage) return false

        if (message != other.message) return false
        if (haveLoading != other.haveLoading) return false
        if (backgroundColorHexCode != other.backgroundColorHexCode) return false
        if (titleColorHexCode != other.titleColorHexCode) return false

        return true
    }

    override fun toString(): String {
        return "CarToastMessage(message=$message, haveLoading=$haveLoading, backgroundColorHexCode=$backgroundColorHexCode, titleColorHexCode=$titleColorHexCode)"
    }

    companion object {
        /// Parse from a HashMap<String, Any?> or a JSONObject
        fun parse(data: Any): CarToastMessage {
            // In the HashMap branch a missing or non-String message throws, while a colour value
            // of the wrong type becomes null through as?.
            return when(data) {
                is HashMap<*, *> -> CarToastMessage(
                    message = data["message"] as String,
                    haveLoading = data["haveLoading"] as Boolean?,
                    backgroundColorHexCode = data["backgroundColorHexCode"] as? String,
                    titleColorHexCode = data["titleColorHexCode"] as? String
                )
                is JSONObject -> CarToastMessage(
                    message = data.getString("message"),
                    haveLoading = optBoolean(data, "haveLoading"),
                    backgroundColorHexCode = data.optString("backgroundColorHexCode", null),
                    titleColorHexCode = data.optString("titleColorHexCode", null)
                )
                else -> throw IllegalArgumentException("Unsupported data type")
            }
        }
    }
}
