/*
 * Holds a color theme as optional strings, made of five named roles plus twelve numbered primary
 * and twelve numbered tertiary steps, and converts it to and from JSON. Values come in through the
 * companion's parse, which accepts either a HashMap or a JSONObject keyed by the field names, and
 * go out through toJson, which writes only the values that are set. Four getters expose single
 * values; the other fields can only be read through toJson.
 */
package app.car.model

import org.json.JSONObject

/**
 * All 29 fields default to null, so a theme can be built from any subset. Being a data class,
 * equality, hashCode and copy cover every field, private ones included. parse passes its arguments
 * by position, so reordering these parameters silently shifts which key lands in which field.
 */
data class CarTheme(
        private val primary: String? = null,
        private val background: String? = null,
        private val onBackground: String? = null,
        private val surface: String? = null,
        private val onSurface: String? = null,
        private val primary5: String? = null,
        private val primary10: String? = null,
        private val primary20: String? = null,
        private val primary30: String? = null,
        private val primary40: String? = null,
        private val primary50: String? = null,
        private val primary60: String? = null,
        private val primary70: String? = null,
        private val primary80: String? = null,
        private val primary90: String? = null,
        private val primary95: String? = null,
        private val primary98: String? = null,
        private val tertiary5: String? = null,
        private val tertiary10: String? = null,
        private val tertiary20: String? = null,
        private val tertiary30: String? = null,
        private val tertiary40: String? = null,
        private val tertiary50: String? = null,
        private val tertiary60: String? = null,
        private val tertiary70: String? = null,
        private val tertiary80: String? = null,
        private val tertiary90: String? = null,
        private val tertiary95: String? = null,
        private val tertiary98: String? = null,
) {
    /**
     * Returns null when the theme was built without this value or parsed from input lacking it.
     */
    fun getPrimary50(): String? {
        return primary50;
    }

    fun getPrimary60(): String? {
        return primary60;
    }

    /**
     * Like the primary getters, this returns the stored string as is, with no fallback to a
     * neighbouring step.
     */
    fun getTertiary30(): String? {
        return tertiary30;
    }

    fun getTertiary50(): String? {
        return tertiary50;
    }

    /**
     * Builds a fresh JSONObject on each call and never mutates the theme. Null fields are left out
     * entirely rather than written as JSON null, so CarTheme(primary = "a").toJson() yields an
     * object with the single key "primary".
     */
    fun toJson(): JSONObject {
        val json = JSONObject();
        // Each block follows the same pattern: the put runs only when the field is non-null. The
        // key strings must match the ones parse reads so that output can be parsed back.
        primary?.let {
            json.put("primary", it)
        }
        background?.let {
            json.put("background", it)
        }
        onBackground?.let {
            json.put("onBackground", it)
        }
        surface?.let {
            json.put("surface", it)
        }
        onSurface?.let {
            json.put("onSurface", it)
        }
        primary5?.let {
            json.put("primary5", it)
        }
        primary10?.let {
            json.put("primary10", it)
        }
        primary20?.let {
            json.put("primary20", it)
        }
        primary30?.let {
            json.put("primary30", it)
        }
        primary40?.let {
            json.put("primary40", it)
        }
        primary50?.let {
            json.put("primary50", it)
        }
        primary60?.let {
            json.put("primary60", it)
        }
        primary70?.let {
            json.put("primary70", it)
        }
        primary80?.let {
            json.put("primary80", it)
        }
        primary90?.let {
            json.put("primary90", it)
        }
        primary95?.let {
            json.put("primary95", it)
        }
        primary98?.let {
            json.put("primary98", it)
        }
        tertiary5?.let {
            json.put("tertiary5", it)
        }
        tertiary10?.let {
            json.put("tertiary10", it)
        }
        tertiary20?.let {
            json.put("tertiary20", it)
        }
        tertiary30?.let {
            json.put("tertiary30", it)
        }
        tertiary40?.let {
            json.put("tertiary40", it)
        }
        tertiary50?.let {
            json.put("tertiary50", it)
        }
        tertiary60?.let {
            json.put("tertiary60", it)
        }
        tertiary70?.let {
            json.put("tertiary70", it)
        }
        tertiary80?.let {
            json.put("tertiary80", it)
        }
        tertiary90?.let {
            json.put("tertiary90", it)
        }
        tertiary95?.let {
            json.put("tertiary95", it)
        }
        tertiary98?.let {
            json.put("tertiary98", it)
        }
        // An empty-string field is still written here, but parsing this object back turns it into
        // null. So a round trip gives an equal theme only when no field holds an empty string.
        return json;
    }

    /**
     * Because the companion is named Deserializer, parse is reachable both as CarTheme.parse and
     * as CarTheme.Deserializer.parse.
     */
    companion object Deserializer {

        /**
         * Chooses a branch by the runtime type of data. Subclasses of HashMap take the map branch,
         * and JSONObject takes the JSON branch. Any other type, including maps that are not
         * HashMaps, throws.
         */
        fun parse(data: Any): CarTheme {
            if (data is HashMap<*, *>) {
                // The cast is unchecked, so nothing verifies the key or value types here. Lookups
                // by these string names simply return null when a key is absent.
                val params: HashMap<String, Any?> = data as HashMap<String, Any?>;
                // In this branch, a value that is not a String, such as a number, becomes null
                // through as? String. An empty string is kept as is, unlike in the JSONObject
                // branch.
                return CarTheme(
                        params["primary"] as? String,
                        params["background"] as? String,
                        params["onBackground"] as? String,
                        params["surface"] as? String,
                        params["onSurface"] as? String,
                        params["primary5"] as? String,
                        params["primary10"] as? String,
                        params["primary20"] as? String,
                        params["primary30"] as? String,
                        params["primary40"] as? String,
                        params["primary50"] as? String,
                        params["primary60"] as? String,
                        params["primary70"] as? String,
                        params["primary80"] as? String,
                        params["primary90"] as? String,
                        params["primary95"] as? String,
                        params["primary98"] as? String,
                        params["tertiary5"] as? String,
                        params["tertiary10"] as? String,
                        params["tertiary20"] as? String,
                        params["tertiary30"] as? String,
                        params["tertiary40"] as? String,
                        params["tertiary50"] as? String,
                        params["tertiary60"] as? String,
                        params["tertiary70"] as? String,
                        params["tertiary80"] as? String,
                        params["tertiary90"] as? String,
                        params["tertiary95"] as? String,
                        params["tertiary98"] as? String,
                )
            } else if (data is JSONObject) {
                // Missing or empty keys become null
                return CarTheme(
                        data.optString("primary", null)?.takeIf { it.length > 0 },
                        data.optString("background", null)?.takeIf { it.length > 0 },
                        data.optString("onBackground", null)?.takeIf { it.length > 0 },
                        data.optString("surface", null)?.takeIf { it.length > 0 },
                        data.optString("onSurface", null)?.takeIf { it.length > 0 },
                        data.optString("primary5", null)?.takeIf { it.length > 0 },
                        data.optString("primary10", null)?.takeIf { it.length > 0 },
                        data.optString("primary20", null)?.takeIf { it.length > 0 },
                        data.optString("primary30", null)?.takeIf { it.length > 0 },
                        data.optString("primary40", null)?.takeIf { it.length > 0 },
                        data.optString("primary50", null)?.takeIf { it.length > 0 },
                        data.optString("primary60", null)?.takeIf { it.length > 0 },
                        data.optString("primary70", null)?.takeIf { it.length > 0 },
                        data.optString("primary80", null)?.takeIf { it.length > 0 },
                        data.optString("primary90", null)?.takeIf { it.length > 0 },
                        data.optString("primary95", null)?.takeIf { it.length > 0 },
                        data.optString("primary98", null)?.takeIf { it.length > 0 },
                        data.optString("tertiary5", null)?.takeIf { it.length > 0 },
                        data.optString("tertiary10", null)?.takeIf { it.length > 0 },
                        data.optString("tertiary20", null)?.takeIf { it.length > 0 },
                        data.optString("tertiary30", null)?.takeIf { it.length > 0 },
                        data.optString("tertiary40", null)?.takeIf { it.length > 0 },
                        data.optString("tertiary50", null)?.takeIf { it.length > 0 },
                        data.optString("tertiary60", null)?.takeIf { it.length > 0 },
                        data.optString("tertiary70", null)?.takeIf { it.length > 0 },
                        data.optString("tertiary80", null)?.takeIf { it.length > 0 },
                        data.optString("tertiary90", null)?.takeIf { it.length > 0 },
                        data.optString("tertiary95", null)?.takeIf { it.length > 0 },
                        data.optString("tertiary98", null)?.takeIf { it.length > 0 },
                )
            } else {
                // No partial theme is returned for unsupported input. Callers must be prepared for
                // this exception when the data's type is not known in advance.
                throw IllegalArgumentException("Unsupported data type");
            }
        }
    }
}
