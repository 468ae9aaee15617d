package app.tpms2

/**
 * Immutable holder for a code string and three optional float values.
 */
class StatusInfo(val code: String, val firstValue: Float?, val secondValue: Float?, val thirdValue: Float?) {

}
