/*
 * Holds the splash screen's list of boolean status flags and converts it to and from JSON; parse
 * accepts a HashMap or a JSONObject keyed by statusProgress.
 */
package app.car.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * Splash screen status.
 */
data class CarSplashScreenStatus(val statusProgress: List<Boolean>) {

    // region Json parsing functions
    /**
     * Convert to JSONObject.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("statusProgress", JSONArray(statusProgress))
        return json
    }

    companion object Parser {
        fun parse(data: Any): CarSplashScreenStatus {
            return when (data) {
                is HashMap<*, *> -> {
                    // A value that is not a List gives an empty list, but any element of a list
                    // that is not a Boolean throws on the cast.
                    CarSplashScreenStatus(
                        when (val value = data["statusProgress"]) {
                            is List<*> -> { value.map { it as Boolean } }
                            else -> mutableListOf()
                        }
                    )
                }
                is JSONObject -> {
                    return CarSplashScreenStatus(
                        optList(data, "statusProgress")?.map {
                            // Unlike the map path, entries that are not Boolean become false, so
                            // [true, 1] gives [true, false].
                            it as? Boolean ?: false
                        } ?: mutableListOf<Boolean>()
                    )
                }

                else -> throw IllegalArgumentException("Unsupported data type")
            }
        }
    }
    // endregion
}
