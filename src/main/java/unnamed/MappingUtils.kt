/*
 * Groups stateless static helpers. They translate small integer codes to names and back, append to
 * StringBuilders, fold values into hash accumulators and null-check parameters. No helper keeps
 * state, so any can be called in any order. The lookups differ on unknown input: some throw and
 * some return a fallback string.
 */
package unnamed

import java.util.Objects
import kotlin.jvm.internal.Intrinsics

object MappingUtils {
    @JvmStatic
    fun getSoundTypeName(soundType: Int): String = when(soundType) {
        2 -> "SystemSoundType.alert"
        1 -> "SystemSoundType.click"
        else -> throw NullPointerException()
    }

    @JvmStatic
    fun concatWithChar(to: StringBuilder, text: String?,char: Char): String = to.append(text).append(char).toString()

    @JvmStatic
    fun concatStrings(to: StringBuilder, first: String?, second: String?): String= to.append(first).append(second).toString()

    @JvmStatic
    fun hashDouble(value: Double, result: Int, index: Int): Int = (result + value.hashCode()) * index

    /**
     * Adds the value's hash, then multiplies by index. For example, hashString("a", 0, 31) gives
     * (0 + 97) * 31 = 3007.
     */
    @JvmStatic
    fun hashString(value: String, result: Int, index: Int): Int = (result + value.hashCode()) * index

    @JvmStatic
    fun mapCodeForward(code: Int): Int = when(code) {
        0 -> 1
        1 -> 2
        2 -> 3
        3 -> 4
        4 -> 5
        else -> 0
    }

    @JvmStatic
    fun incrementCode(code: Int): Int = when(code) {
        0 -> 1
        1 -> 2
        2 -> 3
        else -> 0
    }

    @JvmStatic
    fun zeroBasedIndex(code: Int): Int {
        // 0 stands for a missing value
        if (code == 0) {
            throw NullPointerException()
        }
        // Shifts a one-based code down, so 3 becomes index 2.
        return code-1
    }

    /** Checks three values for null, each reported under the name passed after it. */
    @JvmStatic
    fun checkNotNulls(fromString: String?, str1: String, str2: String?, str3: String, stringToIntMap: Function1<*,*>?, getStringToIntMap: String) {
        // The checks run in order and the first null throws, so later values are not checked.
        Intrinsics.checkNotNullParameter(fromString, str1)
        Intrinsics.checkNotNullParameter(str2, str3)
        Intrinsics.checkNotNullParameter(stringToIntMap, getStringToIntMap)
    }

    @JvmStatic
    fun getStatusName(status: Int): String = when(status) {
        1 -> "OK"
        2 -> "BAD_CONFIG"
        3 -> "AUTH_ERROR"
        else -> "null"
    }

    @JvmStatic
    fun putFourEntries(
        from: Int,
        destination: HashMap<String, Int>,
        source: String,
        first: Int,
        second: String,
        destination2: Int,
        source2: String,
        third: Int,
        fourth: String
    ): Unit {
        // source gets from, second gets first, source2 gets destination2, and fourth gets third. A
        // repeated key keeps the last value put.
        destination.put(source, from)
        destination.put(second, first)
        destination.put(source2, destination2)
        destination.put(fourth, third)
    }

    @JvmStatic
    fun methodFromName(name: String?): Int {
        // A null name fails here with NullPointerException before matching. The nine known names
        // map to 1 through 9 in listed order, and an unknown name throws IllegalArgumentException.
        Objects.requireNonNull(name, "Name is null")
        return when(name) {
            "checkPermission" -> 1
            "isLocationServiceEnabled" -> 2
            "requestPermission" -> 3
            "getLastKnownLocation" -> 4
            "getLocationAccuracy" -> 5
            "getCurrentLocation" -> 6
            "cancelGetCurrentLocation" -> 7
            "openAppSettings" -> 8
            "openLocationSettings" -> 9
            else -> throw IllegalArgumentException("No enum constant vn.dorletro.location_engine.MethodHandler.$name")
        }
    }

    @JvmStatic
    fun getDataTypeName(type: Int): String = when(type) {
        1 -> "STRING"
        2 -> "STRING_SET"
        3 -> "INT"
        4 -> "LONG"
        // Code 6 is BOOLEAN and 5 is FLOAT; unmatched codes give the string "null".
        6 -> "BOOLEAN"
        5 -> "FLOAT"
        else -> "null"
    }

    @JvmStatic
    fun getMethodName(methodCode: Int): String = when (methodCode) {
        // Codes 1 to 6 are known; others throw NullPointerException.
        2 -> "initialize"
        3 -> "startLeScan"
        4 -> "stopWork"
        1 -> "registerTPMSDevices"
        5 -> "tpmsDataStream"
        6 -> "tpmsNearbyStream"
        else -> throw NullPointerException()
    }
}
