/*
 * Extends the standard Flutter codec with five custom types. Each is written as a tag byte from
 * 128 to 132, followed by its toList() encoded as an ordinary list. Reading reverses this: the tag
 * selects the matching fromList factory, and unknown tags fall through to the standard codec.
 * readValueOfType and writeValue must agree on every tag, or a value decodes as the wrong class.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** Codec for the map message types. */
internal object PigeonCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      128.toByte() -> {
        // If the value after the tag is not a list, the as? cast gives null, and null is returned
        // instead of an exception.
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
          CameraState2.fromList(it)
        }
      }
      131.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          EdgeInsets2.fromList(it)
        }
      }
      132.toByte() -> {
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
        // This recursive call writes the field list through this same codec, so any custom values
        // among the fields get their own tags.
        writeValue(stream, value.toList())
      }
      is CameraOptions2 -> {
        stream.write(129)
        writeValue(stream, value.toList())
      }
      is CameraState2 -> {
        stream.write(130)
        writeValue(stream, value.toList())
      }
      is EdgeInsets2 -> {
        stream.write(131)
        writeValue(stream, value.toList())
      }
      is VMLPoint -> {
        stream.write(132)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}
