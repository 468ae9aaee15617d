package app.map

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxLogger

/*
 * This class utilities to convert values to Value object as Mapbox library supported.
 */
object ValueConverter {
    /**
     * Converts objects to a [Value] object if possible.
     *
     * @param object a number, boolean, string, array, list or map.
     * @return [Value] object if valid, otherwise empty string.
     */
    fun toValue(`object`: Any): Value {
        return when {
            `object` is String -> {
                when {
                    // A string containing a brace or bracket is parsed as JSON before the numeric
                    // check, so "[1,2]" becomes an array value, not text.
                    `object`.contains("{") || `object`.contains("[") -> {
                        // it could be json string, try to parse it
                        Value.fromJson(`object`).value ?: Value.valueOf(`object`)
                    }
                    // Numeric strings become doubles, e.g. "42" gives 42.0 rather than the string
                    // "42".
                    `object`.toDoubleOrNull() != null -> {
                        // it could be numeric string, try to parse it
                        Value.valueOf(
                            `object`.toDoubleOrNull()!!
                        )
                    }
                    else -> {
                        // Can not parse as number so keep as string
                        Value.valueOf(`object`)
                    }
                }
            }
            `object` is Double -> {
                Value.valueOf(`object`)
            }
            `object` is Long -> {
                Value.valueOf(`object`)
            }
            // Int is widened to Long; Double, Long and Boolean are wrapped as they are.
            `object` is Int -> {
                Value.valueOf(`object`.toLong())
            }
            `object` is Boolean -> {
                Value.valueOf(`object`)
            }
            `object` is IntArray -> {
                Value(`object`.map { item -> Value(item.toLong()) })
            }
            `object` is BooleanArray -> {
                Value(`object`.map { item -> Value(item) })
            }
            `object` is DoubleArray -> {
                Value(`object`.map { item -> Value(item) })
            }
            `object` is FloatArray -> {
                Value(`object`.map { item -> Value(item.toDouble()) })
            }
            `object` is LongArray -> {
                Value(`object`.map { item -> Value(item) })
            }
            // Null elements stay null in the list; other elements are converted recursively, so
            // nested arrays, lists and maps work.
            `object` is Array<*> -> {
                Value(`object`.map { item -> item?.let { toValue(it) } }.toMutableList())
            }
            `object` is List<*> -> {
                Value(`object`.map { item -> item?.let { toValue(it) } }.toMutableList())
            }
            // Keys that are not strings become null keys, and a null map value throws before
            // conversion.
            `object` is HashMap<*, *> -> {
                Value.valueOf(HashMap(`object`.map { (key, value) ->
                    key as? String to value!!
                }.toMap().mapValues { (_, value) ->
                    return@mapValues toValue(value)
                }))
            }
            else -> {
                MapboxLogger.logE(
                    "StyleController",
                    "Can not map value, type is not supported: ${`object`.javaClass.canonicalName}"
                )
                // Unsupported types are logged and turned into an empty string value instead of
                // throwing.
                Value.valueOf("")
            }
        }
    }
}
