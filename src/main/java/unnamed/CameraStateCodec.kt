/*
 * Extends Flutter's StandardMessageCodec with one extra type tag so AndroidTouchEvent values can
 * cross the channel. Writing sends the tag and then the event's field list. Reading matches the
 * same tag and rebuilds the event by position. Every other tag goes to the base codec.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

private class CameraStateCodec private constructor() : StandardMessageCodec() {
  companion object {
    val INSTANCE = CameraStateCodec()
  }
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      (-128).toByte() -> {
        (readValue(buffer) as? List<Any?>)?.let {
          // Integer slots accept Int or Long, because the standard codec can decode small integers
          // as Int; each is widened to Long before construction.
          AndroidTouchEvent(
                                        if (it[0] is Int) (it[0] as Int).toLong() else it[0] as Long,
                  if (it[1] is Int) (it[1] as Int).toLong() else it[1] as Long,
                  if (it[2] is Int) (it[2] as Int).toLong() else it[2] as Long,
                  if (it[3] is Int) (it[3] as Int).toLong() else it[3] as Long,
                  it[4] as List<List<Long?>?>,
          it[5] as List<List<Double?>?>,
                  if (it[6] is Int) (it[6] as Int).toLong() else it[6] as Long,
                  if (it[7] is Int) (it[7] as Int).toLong() else it[7] as Long,
          it[8] as Double,
          it[9] as Double,
                  if (it[10] is Int) (it[10] as Int).toLong() else it[10] as Long,
                  if (it[11] is Int) (it[11] as Int).toLong() else it[11] as Long,
                  if (it[12] is Int) (it[12] as Int).toLong() else it[12] as Long,
                  if (it[13] is Int) (it[13] as Int).toLong() else it[13] as Long,
                  if (it[14] is Int) (it[14] as Int).toLong() else it[14] as Long
          )
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
        when (value) {
            is AndroidTouchEvent -> {
                // Writing 128 stores the byte 0x80, which reads back as (-128).toByte(), the tag
                // that readValueOfType checks.
                stream.write(128)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
