/*
 * Represents one byte string stored across several byte arrays. directory has two halves of
 * segments.size entries each. The first half gives each segment's cumulative end in the logical
 * string, so size is the last end. The second half gives each segment's start offset inside its
 * own array. Reads, comparisons, the digest and the hash walk the segments in order using both
 * halves. toString, k, r, y and serialization through writeReplace first flatten everything with D
 * into a plain ByteString.
 */
package bytes.segmented

import U9.segment
import java.security.MessageDigest

class SegmentedByteString(
    @Transient private val segments: Array<ByteArray>,
    @Transient private val directory: IntArray,
) : ByteString(ByteString.u.n()) {
    override val size: Int
        get() = directory[segments.size - 1]

    // Returns the byte at pos.
    override fun t(pos: Int): Byte {
        checkOffsetAndCount((directory[segments.size - 1]).toLong(), pos.toLong(), 1L)
        val segment = this.segment(pos)
        // With segment lengths 3 and 5, the ends are [3, 8]. If pos 4 falls in segment 1, its
        // logical start is 3, so the array index is 4 - 3 plus that segment's offset.
        val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
        val segmentPos = directory[segment + segments.size]
        return segments[segment][pos - segmentOffset + segmentPos]
    }

    override fun s(): ByteArray = D()

    override fun rangeEquals(pos: Int, other: ByteArray, otherPos: Int, byteCount: Int): Boolean {
        // Positions or counts out of range return false instead of throwing.
        if (pos < 0 || pos > size - byteCount || otherPos < 0 || otherPos > other.size - byteCount) {
            return false
        }
        var curPos = pos
        var toCheckPos = otherPos
        val end = pos + byteCount
        var segment = this.segment(pos)
        while (curPos < end) {
            val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
            val segmentLeft = directory[segment] - segmentOffset
            val segmentPos = directory[segments.size + segment]
            // Each round covers up to the end of the current segment or of the range, whichever
            // comes first. For example, pos 2 and count 4 over ends [3, 8] compare 1 byte, then 3.
            val toCoverThisRound = minOf(end, segmentOffset + segmentLeft) - curPos
            if (!arrayRangeEquals(
                    a = segments[segment],
                    aOffset = segmentPos + curPos - segmentOffset,
                    b = other,
                    bOffset = toCheckPos,
                    byteCount = toCoverThisRound
                )
            ) {
                return false
            }
            toCheckPos += toCoverThisRound
            curPos += toCoverThisRound
            segment++
        }
        return true
    }

    // Compares the first byteCount bytes of this string with the start of other.
    override fun v(other: ByteString, byteCount: Int): Boolean {
        // Returns false when this string holds fewer than byteCount bytes.
        if (size - byteCount < 0) {
            return false
        }
        var curPos = 0
        var otherPos = 0
        var segment = this.segment(0)
        while (curPos < byteCount) {
            val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
            val segmentLeft = directory[segment] - segmentOffset
            val segmentPos = directory[segments.size + segment]
            val toCoverThisRound = minOf(byteCount, segmentOffset + segmentLeft) - curPos
            // The roles are reversed here: other checks itself against this segment's array, while
            // otherPos advances by the size of each chunk.
            if (!other.rangeEquals(otherPos, segments[segment], curPos - segmentOffset + segmentPos, toCoverThisRound)) {
                return false
            }
            otherPos += toCoverThisRound
            curPos += toCoverThisRound
            segment++
        }
        return true
    }

    // Appends the first byteCount bytes to buffer as shared segments.
    override fun A(buffer: Buffer, byteCount: Int) {
        var curPos = 0
        var segment = this.segment(curPos)
        while (curPos < byteCount) {
            val segmentPos = if (segment == 0) 0 else directory[segment.dec()]
            val segmentLen = directory[segment] - segmentPos
            val dirIndex = directory[segments.size + segment]
            val half = minOf(byteCount, segmentPos + segmentLen) - curPos
            val lo = dirIndex + curPos - segmentPos
            val hi = lo + half
            val data = segments[segment]
            val seg = Segment(data, lo, hi, true, false)
            // An empty buffer gets this piece as a one-element ring linked to itself. Later pieces
            // are pushed onto the current tail, head.prev.
            buffer.head = buffer.head?.also { k ->
                val t = k.prev!!
                t.push(seg)
            } ?: seg.also {
                seg.prev = it
                seg.next = seg
                buffer.head = seg
            }
            curPos += half
            segment++
        }
        // The buffer size grows once by the full byteCount, after all the pieces are linked.
        buffer.size += byteCount.toLong()
    }

    override fun digest(algorithm: String): ByteString {
        val digest = MessageDigest.getInstance(algorithm)
        var pos = 0
        for (s in segments.indices) {
            val segmentPos = directory[segments.size + s]
            val b = directory[s]
            // The length of each slice is this segment's end minus the previous end, so with ends
            // [3, 8] the digest sees 3 bytes, then 5.
            digest.update(segments[s], segmentPos, b - pos)
            pos = b
        }
        val result = digest.digest()
        return ByteString(result)
    }

    override fun k(): String = toByteString().k()

    override fun r(): String = toByteString().r()

    override fun y(): ByteString = toByteString().y()

    private fun toByteString(): ByteString = ByteString(D())

    private fun writeReplace(): Any = toByteString()

    fun B(): IntArray = directory

    fun C(): Array<ByteArray> = segments

    // Copies all segments into one contiguous array.
    fun D(): ByteArray {
        val result = ByteArray(size)
        var written = 0
        for (seg in segments.indices) {
            val pos = directory[segments.size + seg]
            val limit = directory[seg]
            val b = segments[seg]
            // Subtracting the bytes already written from the cumulative end gives this segment's
            // length.
            val segLen = limit - written
            b.copyInto(
                destination = result,
                destinationOffset = written,
                startIndex = pos,
                endIndex = pos + segLen,
            )
            written += segLen
        }
        return result
    }

    override fun toString(): String = toByteString().toString()

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        // This matches any ByteString of equal size and equal bytes, whether it is segmented or
        // not.
        other is ByteString && other.size == size && v(other, size) -> true
        else -> false
    }

    override fun hashCode(): Int {
        val result = hashCode
        // Zero means the hash has not been computed yet, so a nonzero cached value is returned at
        // once.
        if (result != 0) {
            return result
        }
        var h = 1
        var off = 0
        for (i in segments.indices) {
            val pos = directory[segments.size + i]
            val limit = directory[i]
            val seg = segments[i]
            // Bytes are folded in as signed ints with a multiplier of 31. Each slice runs from the
            // segment's array offset for that segment's length.
            for (j in pos until limit - off + pos) {
                h = 31 * h + seg[j].toInt()
            }
            off = limit
        }
        setHashCode(h)
        return h
    }
}
