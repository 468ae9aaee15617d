/*
 * Extends Flutter's standard message codec with three custom value types. Each is written as a
 * one-byte tag from 128 to 130 followed by the list from its toList(), and is read back by
 * matching the tag and passing the decoded list to that type's fromList.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object ApiMessageCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            // A payload that doesn't decode to a list yields null instead of throwing, because the
            // as? cast fails quietly.
            128.toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    CameraState2.fromList(it)
                }
            }
            129.toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    EdgeInsets2.fromList(it)
                }
            }
            130.toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    VMLPoint.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }
    /**
     * The tags here must match those in readValueOfType; value.toList() is then written by calling
     * this method again, so each element of the list goes through the same type checks.
     */
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
        when (value) {
            is CameraState2 -> {
                stream.write(128)
                writeValue(stream, value.toList())
            }
            is EdgeInsets2 -> {
                stream.write(129)
                writeValue(stream, value.toList())
            }
            is VMLPoint -> {
                stream.write(130)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
