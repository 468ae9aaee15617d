package app.util

import builder.SymbolLayerBuilder
import collection.LongKeyMap
import com.google.gson.JsonElement
import java.util.Objects
import kotlin.jvm.internal.Intrinsics
import layer.Layer
import logging.Logger
import parser.IntegerParser
import property.LayerProperty

/**
 * Small shared helper functions for parsing, string building and state names
 */
object MiscUtils {
    
    /**
     * Parse the string value of an element with the parser
     */
    fun parseIntegerElement(element: JsonElement, key: String, parser: IntegerParser): Int? {
        // Gson's asString throws for elements that do not hold a single value.
        val value = element.asString
        // `key` is only the name shown in the failure message. It is not a lookup key.
        Intrinsics.checkNotNullExpressionValue(value, key)
        return parser.parse(value)
    }

    /**
     * Build a layer by name after checking the layer builder and the result
     */
    fun resolveChecked(builder: Layer.Builder, name: String, layerBuilder: SymbolLayerBuilder, checkName: String): Layer {
        // build runs before either check, so its effects happen even when a check then fails.
        val result = builder.build(name)
        Objects.requireNonNull(layerBuilder)
        Intrinsics.checkNotNullParameter(result, checkName)
        return result
    }

    /**
     * Put a value into the map builder and return the given result
     */
    fun putPair(value: Long, collection: LongKeyMap.Builder, key: Long?, defaultValue: Long): Long? {
        // The returned value is always defaultValue, whatever the map did with the put.
        collection.put(key, value)
        return defaultValue
    }

    /**
     * Concatenate two strings and a character
     */
    fun concatWithChar(prefix: String, value: String, suffix: Char): String {
        return prefix + value + suffix
    }

    /**
     * Append a double and a character, then return the builder's text
     */
    fun formatDoubleWithChar(builder: StringBuilder, value: Double, suffix: Char): String {
        // Earlier builder contents stay in the returned text, and 1.5 appends as "1.5".
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Format string with the first arguments
     */
    fun formatString(args: Array<Any?>, count: Int, format: String, checkName: String): String {
        // copyOf pads with nulls when count exceeds args.size and truncates when it is smaller. A
        // negative count throws. A null formats as "null" under %s.
        val formatted = format.format(*args.copyOf(count))
        Intrinsics.checkNotNullExpressionValue(formatted, checkName)
        return formatted
    }

    /**
     * Build a string builder from five parts
     */
    fun buildLogMessage(prefix: String, message: String, separator: String, exception: String, stackTrace: String): StringBuilder {
        return StringBuilder()
            .append(prefix)
            .append(message)
            .append(separator)
            .append(exception)
            .append(stackTrace)
    }

    /**
     * Check a layer and set a named property on the layer builder
     */
    fun setLayerProperty(layer: Layer, checkName: String, propertyName: String, value: Layer, builder: SymbolLayerBuilder) {
        Intrinsics.checkNotNullParameter(layer, checkName)
        builder.setProperty(LayerProperty(propertyName, value))
    }

    /**
     * Append to StringBuilder with custom separator
     */
    fun appendWithChar(builder: StringBuilder, start: String, separator: Char, end: String) {
        builder.append(start)
        .append(separator)
        .append(end)
    }

    /**
     * Convert int to long with mapping
     */
    fun intToLongMapping(value: Int): Long {
        // Equivalent to value - 1 for 1..5. Every other value throws NullPointerException.
        return when (value) {
            1 -> 0L
            2 -> 1L
            3 -> 2L
            4 -> 3L
            5 -> 4L
            else -> throw NullPointerException()
        }
    }

    /**
     * Log integer with message
     */
    fun logInt(message: String, value: Int) {
        Logger.log(message + value)
    }

    /**
     * Convert int to theme name
     */
    fun intToThemeName(value: Int): String {
        // Only 1 and 2 are accepted. Everything else throws.
        return when (value) {
            1 -> "light"
            2 -> "dark"
            else -> throw NullPointerException()
        }
    }

    /**
     * Convert int to uppercase state name
     */
    fun intToStateName(value: Int): String {
        // Unknown values return the four-letter string "null", never a null reference.
        when (value) {
            1 -> return "IDLE"
            2 -> return "QUEUING"
            3 -> return "QUEUED"
            4 -> return "RUNNING"
            else -> return "null"
        }
    }
}
