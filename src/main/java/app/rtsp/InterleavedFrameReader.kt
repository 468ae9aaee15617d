package app.rtsp

import java.io.DataInputStream
import java.io.EOFException
import java.io.InputStream

/**
 * Reads RTSP interleaved frames (RFC 2326 10.12: '$', channel, 16-bit length, data) from the
 * session's socket. RTSP replies arriving on the same socket (keep-alive OPTIONS) are skipped, and
 * any other stray byte is dropped until the next '$'.
 */
class InterleavedFrameReader(input: InputStream) {
    private val input = DataInputStream(input)

    class Frame(val channel: Int, val data: ByteArray, val length: Int)

    fun readInterleavedFrame(): Frame {
        while (true) {
            val b = input.read()
            if (b == -1) throw EOFException("RTSP stream ended")
            if (b == '$'.code) {
                val channel = input.readUnsignedByte()
                val length = input.readUnsignedShort()
                val data = ByteArray(length)
                input.readFully(data)
                return Frame(channel, data, length)
            }
            if (b == 'R'.code) skipResponse()
        }
    }

    /** Skips the rest of an "RTSP/1.0 ..." reply: its header lines and a Content-Length body. */
    private fun skipResponse() {
        var contentLength = 0
        while (true) {
            val line = readLine()
            if (line.isEmpty()) break
            if (line.startsWith("content-length:", ignoreCase = true)) {
                contentLength = line.substringAfter(':').trim().toIntOrNull() ?: 0
            }
        }
        input.readFully(ByteArray(contentLength))
    }

    private fun readLine(): String {
        val sb = StringBuilder()
        while (true) {
            val b = input.read()
            if (b == -1) throw EOFException("RTSP stream ended")
            if (b == '\n'.code) return sb.toString().trimEnd('\r')
            sb.append(b.toChar())
        }
    }
}
