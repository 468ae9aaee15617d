/*
 * Wraps an emergency phone number and converts it to and from a HashMap or JSONObject.
 */
package app.car.model

import java.util.HashMap
import org.json.JSONObject

/**
 * 紧急呼叫信息
 * @param phoneNumber 电话号码
 */
data class CarCallEmergencyInfo(
    val phoneNumber: String
) {
    companion object {
        fun parse(data: Any): CarCallEmergencyInfo = when (data) {
            is HashMap<*, *> -> {
                // A missing or non-string value becomes an empty string instead of failing, and
                // toJson still writes that empty phoneNumber.
                val phoneNumber = data["phoneNumber"] as? String ?: ""
                CarCallEmergencyInfo(phoneNumber)
            }

            is JSONObject -> {
                val phoneNumber = data.optString("phoneNumber", "")
                CarCallEmergencyInfo(phoneNumber)
            }

            else -> throw IllegalArgumentException("Unsupported data type")
        }
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("phoneNumber", phoneNumber)
    }
}
