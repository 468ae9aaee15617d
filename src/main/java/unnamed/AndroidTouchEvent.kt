/*
 * Holds one touch event's fields as an immutable value, with pointer properties and coordinates
 * kept as nested lists. toList flattens it into a positional list, so any reader must index the
 * fields in the same order.
 */
package unnamed

data class AndroidTouchEvent (
  val downTime: Long,
  val eventTime: Long,
  val action: Long,
  val pointerCount: Long,
  val pointerProperties: List<List<Long>>,
  val pointerCoords: List<List<Double>>,
  val metaState: Long,
  val buttonState: Long,
  val xPrecision: Double,
  val yPrecision: Double,
  val deviceId: Long,
  val edgeFlags: Long,
  val source: Long,
  val flags: Long,
  val motionEventId: Long
)
{
  override fun toString(): String {
    return "VMLAndroidTouchEvent(downTime=$downTime, eventTime=$eventTime, action=$action, pointerCount=$pointerCount, pointerProperties=$pointerProperties, pointerCoords=$pointerCoords, metaState=$metaState, buttonState=$buttonState, xPrecision=$xPrecision, yPrecision=$yPrecision, deviceId=$deviceId, edgeFlags=$edgeFlags, source=$source, flags=$flags, motionEventId=$motionEventId)"
  }

  /**
   * Order follows the constructor exactly, so a decoder reading by index breaks if fields are
   * reordered here but not there.
   */
  fun toList(): List<Any?> {
    return listOf(
      downTime,
      eventTime,
      action,
      pointerCount,
      pointerProperties,
      pointerCoords,
      metaState,
      buttonState,
      xPrecision,
      yPrecision,
      deviceId,
      edgeFlags,
      source,
      flags,
      motionEventId,
    )
  }
}
