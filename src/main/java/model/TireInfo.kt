package model

/**
 * One tyre's reading for the TPMS widgets. A negative pressure or temperature means no reading;
 * active is false when the sensor battery is low.
 */
data class TireInfo(
    val pressure: Double?,
    val temperature: Double?,
    val active: Boolean,
    val errorPressure: Boolean,
    val errorTemperature: Boolean,
) {
    val isPressureWarning: Boolean get() = errorPressure
    val isTemperatureWarning: Boolean get() = errorTemperature
    val isBatteryOk: Boolean get() = active
}
