/*
 * Collects static helpers that turn small integer codes into enum-style names and back, plus a few
 * string and map builders. The name lookups take one-based codes and, apart from
 * registrationStatusName, throw for codes they do not know; parseTextCapitalization reverses
 * textCapitalizationName by trying each code in turn.
 */
package unnamed

import annotations.PointAnnotationManager
import builders.SymbolLayerBuilder
import com.mapbox.bindgen.RecordUtils
import enums.EnumValues
import io.flutter.plugin.common.BinaryMessenger
import java.util.Locale
import java.util.Objects
import kotlin.jvm.internal.Intrinsics
import layers.SymbolLayer
import properties.LayerProperty
import values.ValueFactory

object EnumHelpers {
    @JvmStatic
    fun textCapitalizationName(index: Int): String {
        // Only codes 1 to 4 have names; any other code, including 0, throws NullPointerException.
        return when (index) {
            1 -> "TextCapitalization.characters"
            2 -> "TextCapitalization.words"
            3 -> "TextCapitalization.sentences"
            4 -> "TextCapitalization.none"
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    @Throws(NoSuchFieldException::class)
    fun parseTextCapitalization(value: String): Int {
        // Returns the first index from EnumValues.ordinals(4) whose name equals value exactly, so
        // "TextCapitalization.words" gives 2 while "words" alone matches nothing.
        for (index in EnumValues.ordinals(4)) {
            if (textCapitalizationName(index) == value) {
                return index
            }
        }
        throw NoSuchFieldException(UtilsKt.concat2("No such TextCapitalization: ", value))
    }

    @JvmStatic
    fun comparisonTypeName(index: Int): String {
        return when (index) {
            1 -> "UNKNOWN_COMPARISON_TYPE"
            2 -> "LESS_THAN"
            3 -> "GREATER_THAN"
            4 -> "EQUAL"
            5 -> "BETWEEN"
            else -> throw NullPointerException()
        }
    }

    /** Maps a zero-based index to its one-based code; anything outside 0..4 gives 0. */
    @JvmStatic
    fun toCompareValue(index: Int): Int {
        // For example index 2 gives 3, which comparisonTypeName turns into "GREATER_THAN".
        return when (index) {
            0 -> 1
            1 -> 2
            2 -> 3
            3 -> 4
            4 -> 5
            else -> 0
        }
    }

    @JvmStatic
    fun lifecycleStateName(index: Int): String {
        // Shifts the one-based code down by one, so 1 gives DETACHED and 3 gives INACTIVE, while 0
        // or 6 throw.
        val idx = index - 1
        return when (idx) {
            0 -> "DETACHED"
            1 -> "RESUMED"
            2 -> "INACTIVE"
            3 -> "HIDDEN"
            4 -> "PAUSED"
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    fun registerEventChannel(variant: String, factory: ValueFactory, builder: SymbolLayerBuilder, annotationManager: PointAnnotationManager): SymbolLayer {
        // Passes a LayerProperty built from variant and factory to builder.v, then returns the
        // result of annotationManager.v(); the builder is not referenced again.
        builder.v(LayerProperty(variant, factory))
        return annotationManager.v()
    }

    @JvmStatic
    fun putEnumValues(v1: Int, target: HashMap<String, Int>, k1: String, v2: Int, k2: String, v3: Int, k3: String, v4: Int, k4: String) {
        // Keys are written in order, so if two keys are equal the later value wins, for example k1
        // equal to k3 keeps v3.
        target[k1] = v1
        target[k2] = v2
        target[k3] = v3
        target[k4] = v4
    }

    @JvmStatic
    fun registrationStatusName(index: Int): String {
        return when (index) {
            1 -> "ATTEMPT_MIGRATION"
            2 -> "NOT_GENERATED"
            3 -> "UNREGISTERED"
            4 -> "REGISTERED"
            5 -> "REGISTER_ERROR"
            else -> "null"
        }
    }

    @JvmStatic
    fun parseBackgroundMode(value: String?): Int {
        // A null name throws NullPointerException with "Name is null" before the match; only the
        // exact lower-case names are accepted.
        Objects.requireNonNull(value, "Name is null")
        return when (value) {
            "opaque" -> 1
            "transparent" -> 2
            else -> throw IllegalArgumentException("No enum constant io.flutter.embedding.android.FlutterActivityLaunchConfigs.BackgroundMode.".plus(value))
        }
    }

    @JvmStatic
    fun appendFieldString(field: Long, sb: StringBuilder, suffix: String) {
        sb.append(RecordUtils.fieldToString(field))
        sb.append(suffix)
    }

    /** Checks both values against the given parameter names and returns the suffix length. */
    @JvmStatic
    fun messageChannelSuffixLength(binaryMessenger: BinaryMessenger?, binaryMessengerName: String, messageChannelSuffix: String?, messageChannelSuffixName: String): Int {
        Intrinsics.checkNotNullParameter(binaryMessenger, binaryMessengerName)
        Intrinsics.checkNotNullParameter(messageChannelSuffix, messageChannelSuffixName)
        // Both checks throw on null, so the !! here cannot fail.
        return messageChannelSuffix!!.length
    }

    @JvmStatic
    fun fromSmallCode(code: Int): Int {
        // Codes 1 and 2 pass through unchanged; everything else becomes 0.
        return when (code) {
            1 -> 1
            2 -> 2
            else -> 0
        }
    }

    @JvmStatic
    fun appendIndex(base: String, index: Int): String {
        return base + index
    }

    @JvmStatic
    fun appendIntAndString(sb: StringBuilder, value: Int, msg: String): String {
        // Returns the builder's whole contents, not just what was appended, so any earlier text
        // stays in the result.
        sb.append(value)
        sb.append(msg)
        return sb.toString()
    }

    @JvmStatic
    fun appendBoolAndChar(sb: StringBuilder, value: Boolean, ch: Char): String {
        // A Boolean appends as "true" or "false".
        sb.append(value)
        sb.append(ch)
        return sb.toString()
    }

    /** Upper-cases [input] with [upperLocale] and swaps [oldChar] for [newChar], checking each step against the given names. */
    @JvmStatic
    fun toUpperAndReplace(
        locale: Locale?,
        localeExpression: String,
        input: String,
        upperLocale: Locale,
        upperExpression: String,
        oldChar: Char,
        newChar: Char,
        resultName: String
    ): String {
        Intrinsics.checkNotNullExpressionValue(locale, localeExpression)
        // For input "a-b" with oldChar '-' and newChar '_' the result is "A_B".
        val upper = input.uppercase(upperLocale)
        Intrinsics.checkNotNullExpressionValue(upper, upperExpression)
        val replaced = upper.replace(oldChar, newChar)
        Intrinsics.checkNotNullParameter(replaced, resultName)
        return replaced
    }

    @JvmStatic
    fun concatThree(part1: String, part2: String, part3: String): StringBuilder {
        // Returns the builder, not a String, so callers can keep appending.
        return StringBuilder().append(part1).append(part2).append(part3)
    }
}
