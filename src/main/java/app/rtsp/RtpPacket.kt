package app.rtsp

/** One RTP packet (RFC 3550): the header fields the depacketizer needs and the payload. */
class RtpPacket(
    val payloadType: Int,
    val marker: Boolean,
    val sequenceNumber: Int,
    val timestamp: Long,
    val payload: ByteArray,
) {
    object PARSER {
        /** Parses the first [length] bytes of [data]; null when they are not a version-2 RTP packet. */
        fun parse(data: ByteArray, length: Int): RtpPacket? {
            if (length < 12 || (data[0].toInt() and 0xC0) != 0x80) return null
            val b0 = data[0].toInt()
            val b1 = data[1].toInt() and 0xFF
            var offset = 12 + 4 * (b0 and 0x0F)
            if ((b0 and 0x10) != 0) {
                if (offset + 4 > length) return null
                offset += 4 + 4 * (((data[offset + 2].toInt() and 0xFF) shl 8) or (data[offset + 3].toInt() and 0xFF))
            }
            var end = length
            if ((b0 and 0x20) != 0) end -= data[length - 1].toInt() and 0xFF
            if (offset > end) return null
            val sequence = ((data[2].toInt() and 0xFF) shl 8) or (data[3].toInt() and 0xFF)
            var timestamp = 0L
            for (i in 4 until 8) timestamp = (timestamp shl 8) or (data[i].toLong() and 0xFF)
            return RtpPacket(b1 and 0x7F, (b1 and 0x80) != 0, sequence, timestamp, data.copyOfRange(offset, end))
        }
    }
}
