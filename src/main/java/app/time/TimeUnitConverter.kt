/*
 * Converts a Long between DurationUnit values through their TimeUnit. Both functions compute the
 * same thing, and TimeUnit.convert truncates and saturates on overflow.
 */
package app.time

fun convertTime(duration: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
    return targetUnit.timeUnit.convert(duration, sourceUnit.timeUnit)
}

fun convertTimeUnits(duration: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
    return targetUnit.timeUnit.convert(duration, sourceUnit.timeUnit)
}
