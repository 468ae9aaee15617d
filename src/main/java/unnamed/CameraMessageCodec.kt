/*
 * Extends Flutter's StandardMessageCodec so that four custom types travel as a one-byte type tag
 * followed by their toList() form. Writing emits a tag from 128 to 131 and then writes the list
 * recursively. Reading matches the tag, reads the next value and rebuilds the object with that
 * type's fromList. Tags outside 128..131 fall back to the standard codec.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object CameraMessageCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      128.toByte() -> {
        // A payload that is not a list yields null instead of throwing.
        return (readValue(buffer) as? List<Any?>)?.let {
          CameraAnimationOption.fromList(it)
        }
      }
      129.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          CameraOptions2.fromList(it)
        }
      }
      130.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          EdgeInsets2.fromList(it)
        }
      }
      131.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          VMLPoint.fromList(it)
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
    when (value) {
      is CameraAnimationOption -> {
        stream.write(128)
        writeValue(stream, value.toList())
      }
      is CameraOptions2 -> {
        stream.write(129)
        writeValue(stream, value.toList())
      }
      is EdgeInsets2 -> {
        stream.write(130)
        writeValue(stream, value.toList())
      }
      is VMLPoint -> {
        stream.write(131)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}
