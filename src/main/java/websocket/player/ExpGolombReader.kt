package websocket.player

/**
 * Reads H.264 bit fields most-significant bit first; the position only moves forward and is shared
 * by all read methods.
 */
class ExpGolombReader(private val payload: ByteArray) {
    private var bitPosition = 0

    /**
     * Reads the next bit from the byte array.
     *
     * @return The next bit as an integer.
     */
    fun readBit(): Int {
        val byteIndex = bitPosition / 8
        val bitIndex = bitPosition % 8
        if (byteIndex >= payload.size) {
            throw IndexOutOfBoundsException("Bit position $bitPosition exceeds payload of ${payload.size} bytes")
        }
        // The mask drops the sign extension from toInt, so the result is always 0 or 1.
        val bit = (payload[byteIndex].toInt() shr (7 - bitIndex)) and 0x01
        bitPosition++
        return bit
    }

    /**
     * Reads multiple bits from the byte array.
     *
     * @param count The number of bits to read.
     * @return The read bits as an integer.
     */
    fun readBits(count: Int): Int {
        var result = 0
        for (i in 0 until count) {
            // A count of 0 returns 0 without consuming any bits.
            result = result shl 1
            result = result or readBit()
        }
        return result
    }

    /**
     * Reads an unsigned Exp-Golomb encoded integer.
     *
     * @return The read unsigned integer.
     */
    fun readUnsignedGolomb(): Int {
        var zeroCount = 0
        while (readBit() == 0) {
            zeroCount++ // Count leading zeros
            if (zeroCount > 31) {
                throw IllegalStateException("Exp-Golomb code exceeds 32 bits")
            }
        }
        // Example: bits 00111 give two zeros, then "11" = 3, plus 3, which is 6.
        return readBits(zeroCount) + ((1 shl zeroCount) - 1)
    }

    /**
     * Reads a signed Exp-Golomb encoded integer.
     *
     * @return The read signed integer.
     */
    fun readSignedGolomb(): Int {
        var zeroCount = 0
        while (readBit() == 0 && zeroCount < 32) {
            zeroCount++ // Count leading zeros
        }
        if (zeroCount == 0) return 0
        val value = readBits(zeroCount) + ((1 shl zeroCount) - 1)
        // Maps 1→1, 2→-1, 3→2, 4→-2.
        return if (value % 2 == 0) {
            -(value / 2) // Negative value
        } else {
            (value + 1) / 2 // Positive value
        }
    }
}
