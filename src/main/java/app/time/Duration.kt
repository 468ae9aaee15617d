package app.time

/**
 * Converts this [Int] value, expressed in the given duration [unit], to a [Duration].
 */
public fun Int.toDuration(unit: DurationUnit): Duration {
    // An Int in seconds or finer always fits the nanosecond form: 2,147,483,647 s is about 2.1e18
    // ns, below the limit near 4.6e18.
    return if (unit <= DurationUnit.SECONDS) {
        // Stored as nanoseconds; the lowest bit 0 marks the nanosecond form
        val result = convertTimeUnits(this.toLong(), unit, DurationUnit.NANOSECONDS) shl 1
        Duration(result)
    } else {
        this.toLong().toDuration(unit)
    }
}

public fun Long.toDuration(unit: DurationUnit): Duration {
    // Largest nanosecond count that still fits the nanosecond form, expressed in [unit]
    val maxInNanos = convertTimeUnits(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
    if (this in -maxInNanos..maxInNanos) {
        val result = convertTimeUnits(this, unit, DurationUnit.NANOSECONDS) shl 1
        return Duration(result)
    } else {
        // Too large for nanoseconds: stored as clamped milliseconds, the lowest bit 1 marks this form
        val totalMillis = convertTime(this, unit, DurationUnit.MILLISECONDS)
        // Clamping keeps the shift from overflowing Long; the added 1 sets the millisecond marker.
        val result = (totalMillis.coerceIn(-4611686018427387903L, 4611686018427387903L) shl 1) + 1
        return Duration(result)
    }
}
