/*
 * Converts one tire's pressure, temperature and fault flags between a Kotlin value and two loose
 * forms, a HashMap or a JSONObject. parse reads the seven keys strictly, and toJson writes the
 * same seven keys, so its output parses back through the JSONObject branch.
 */
package app.car.model

import java.util.HashMap
import org.json.JSONObject

/**
 * 胎压信息
 * @param pressure 胎压
 * @param pressureUnit 胎压单位
 * @param temperature 胎温
 * @param tirePressureError 胎压是否异常
 * @param temperatureError 胎温是否异常
 * @param volError 电池电量是否异常
 * @param position 胎压位置
 */
data class CPTireInfoV2(
    val pressure: String,
    val pressureUnit: String,
    val temperature: String,
    val tirePressureError: Boolean,
    val temperatureError: Boolean,
    val volError: Boolean,
    val position: Int
) {
    companion object {
        /**
         * Accepts only HashMap instances (subclasses included) and JSONObject; any other type,
         * such as a different Map, throws IllegalArgumentException.
         */
        fun parse(data: Any): CPTireInfoV2 = when (data) {
            is HashMap<*, *> -> {
                // These casts are unchecked, so a missing key or a value of another type makes the
                // cast throw; for example, a position stored as a Long or a pressure stored as a
                // Double fails.
                val pressure = data["pressure"] as String
                val pressureUnit = data["pressureUnit"] as String
                val temperature = data["temperature"] as String
                val tirePressureError = data["tirePressureError"] as Boolean
                val temperatureError = data["temperatureError"] as Boolean
                val volError = data["volError"] as Boolean
                val position = data["position"] as Int
                CPTireInfoV2(
                    pressure, pressureUnit, temperature,
                    tirePressureError, temperatureError, volError, position
                )
            }

            is JSONObject -> {
                // The get methods throw JSONException when a key is absent or its value cannot be
                // coerced to the requested type.
                val pressure = data.getString("pressure")
                val pressureUnit = data.getString("pressureUnit")
                val temperature = data.getString("temperature")
                val tirePressureError = data.getBoolean("tirePressureError")
                val temperatureError = data.getBoolean("temperatureError")
                val volError = data.getBoolean("volError")
                val position = data.getInt("position")
                CPTireInfoV2(
                    pressure, pressureUnit, temperature,
                    tirePressureError, temperatureError, volError, position
                )
            }

            else -> throw IllegalArgumentException("Unsupported data type")
        }
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("pressure", pressure)
        put("pressureUnit", pressureUnit)
        put("temperature", temperature)
        put("tirePressureError", tirePressureError)
        put("temperatureError", temperatureError)
        put("volError", volError)
        put("position", position)
    }
}
