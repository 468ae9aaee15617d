/*
 * Extends the standard Flutter codec so CarMapOverlayViewport values travel over message channels
 * as a tagged list; every other value uses the base encoding.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object ViewportMessageCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            (-127).toByte() -> {
                // Rebuilds the viewport from a nine-element list of seven doubles, a boolean, then
                // a nullable double; a value that is not a list yields null.
                return (readValue(buffer) as? List<Any?>)?.let {
                    CarMapOverlayViewport(
                        it[0] as Double,
                        it[1] as Double,
                        it[2] as Double,
                        it[3] as Double,
                        it[4] as Double,
                        it[5] as Double,
                        it[6] as Double,
                        it[7] as Boolean,
                        it[8] as Double?
                    )
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            is CarMapOverlayViewport -> {
                // Writing 129 stores the byte 0x81, which readValueOfType sees as the signed value
                // -127.
                stream.write(129)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
