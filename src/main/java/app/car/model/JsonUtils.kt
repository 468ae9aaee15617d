/*
 * Helpers that read values from a JSONObject and return null when the key is missing; the parse
 * methods of the models use them.
 */
package app.car.model

import org.json.JSONArray
import org.json.JSONObject

/// Reads a list from a JSONArray, a JSON array string, an ArrayList or a HashMap's entries
@Suppress("UNCHECKED_CAST")
fun optList(json: JSONObject, key: String): List<Any>? {
    return if (json.has(key)) {
        val value = json.opt(key)
        when (value) {
            is JSONArray -> value.toList()
            is String -> JSONArray(value).toList()
            is ArrayList<*> -> (value as ArrayList<Any>).toList()
            is HashMap<*, *> -> (value as HashMap<String, Any?>).entries.toList()
            else -> null
        }
    } else {
        null
    }
}

fun JSONArray.toList(): List<Any> {
    val result = ArrayList<Any>(this.length())
    for (i in 0 until this.length()) {
        result.add(this.get(i))
    }
    return result
}

fun optInt(json: JSONObject, key: String): Int? {
    return if (json.has(key)) {
        // A key that is present but whose value cannot be read as an int throws instead of
        // returning null; optDouble and optBoolean work the same way.
        json.getInt(key)
    } else {
        null
    }
}

fun optDouble(json: JSONObject, key: String): Double? {
    return if (json.has(key)) {
        json.getDouble(key)
    } else {
        null
    }
}

fun optBoolean(json: JSONObject, key: String): Boolean? {
    return if (json.has(key)) {
        json.getBoolean(key)
    } else {
        null
    }
}
