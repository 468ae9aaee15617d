package unnamed

import io.flutter.plugin.common.StandardMessageCodec

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Extends the standard Flutter codec with record types. Each record is sent as a one-byte tag
 * followed by its fields as a standard list. The other end of the channel must map each tag to the
 * same type and field order.
 */
internal class CustomMessageCodec private constructor(): StandardMessageCodec() {
    override fun readValueOfType(
      type: Byte,
      buffer: ByteBuffer
    ): Any? {
        // Tags are read as signed bytes. For example, -127 is unsigned 129 (129 - 256), the tag
        // that writeValue uses for SixDoubles. Tags -127 to -105 here match 129 to 151 in
        // writeValue, in the same order.
        return if(type == (-127).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // Fields are read by position, so each index must match the order in which that
                // record's toList emits it. Adding a field means changing both sides together.
                SixDoubles(
                    it[0] as Double?,
                    it[1] as Double?,
                    it[2] as Double?,
                    it[3] as Double?,
                    it[4] as Double?,
                    it[5] as Double?,
                )
            }
        } else if(type == (-126).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                SixStrings(
                    it[0] as String?,
                    it[1] as String?,
                    it[2] as String?,
                    it[3] as String?,
                    it[4] as String?,
                    it[5] as String?,
                )
            }
        } else if(type == (-125).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // A Long field may arrive as an Int when its value fit in 32 bits, so indices 0
                // and 3 are widened to keep the field typed as Long. A value that is neither Int,
                // Long nor null fails the cast.
                LongStringBytesEntry(
                    it[0].let { num -> if (num is Int) num.toLong() else num as Long? },
                    it[1] as String?,
                    it[2] as String?,
                    it[3].let { num -> if (num is Int) num.toLong() else num as Long? },
                    it[4] as ByteArray?,
                    it[5] as Boolean?,
                    it[6] as String?,
                )
            }
        } else if(type == (-124).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // Index 1 is already a DoublePoint here. readValue calls back into this codec for
                // the nested tag, so nested records are rebuilt before the outer one.
                PointBytesEntry(
                    it[0] as String?,
                    it[1] as DoublePoint?,
                    it[2] as String?,
                    it[3] as String?,
                    it[4] as ByteArray?,
                    it[5] as Boolean?,
                    it[6] as String?,
                    it[7] as String?,
                    it[8] as String?,
                )
            }
        } else if(type == (-123).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                StringBytesPair(
                    it[0] as String?,
                    it[1] as String?,
                    it[2] as ByteArray?,
                )
            }
        } else if(type == (-122).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                ThreeStringBytesEntry(
                    it[0] as String?,
                    it[1] as String?,
                    it[2] as String?,
                    it[3] as ByteArray?,
                    it[4] as Boolean?,
                )
            }
        } else if(type == (-121).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                StringListsEntry(
                    it[0] as String?,
                    it[1] as String?,
                    it[2] as List<Any?>?,
                    it[3] as List<Any?>?,
                    it[4] as List<Any?>?,
                )
            }
        } else if(type == (-120).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                StringBytesFlagEntry(
                    it[0] as String?,
                    it[1] as String?,
                    it[2] as ByteArray?,
                    it[3] as Boolean?,
                    it[4] as String?,
                )
            }
        } else if(type == (-119).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                StringWithList(
                    it[0] as String?,
                    it[1] as List<Any?>?,
                )
            }
        } else if(type == (-118).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                StringListsGroup(
                    it[0] as String?,
                    it[1] as String?,
                    it[2] as List<Any?>?,
                    it[3] as List<Any?>?,
                    it[4] as List<Any?>?,
                )
            }
        } else if(type == (-117).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                FourStringBytesEntry(
                    it[0] as String?,
                    it[1] as String?,
                    it[2] as String?,
                    it[3] as ByteArray?,
                    it[4] as Boolean?,
                    it[5] as String?,
                )
            }
        } else if(type == (-116).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // This record has fourteen positions. Indices 2, 4 and 5 are widened from Int to
                // Long the same way, and index 9 is a Double.
                FourteenFieldRecord(
                    it[0] as String?,
                    it[1] as String?,
                    it[2].let { num -> if (num is Int) num.toLong() else num as Long? },
                    it[3] as String?,
                    it[4].let { num -> if (num is Int) num.toLong() else num as Long? },
                    it[5].let { num -> if (num is Int) num.toLong() else num as Long? },
                    it[6] as String?,
                    it[7] as String?,
                    it[8] as String?,
                    it[9] as Double?,
                    it[10] as String?,
                    it[11] as String?,
                    it[12] as String?,
                    it[13] as String?,
                )
            }
        } else if(type == (-115).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                BytesStringFlag(
                    it[0] as ByteArray?,
                    it[1] as String?,
                    it[2] as Boolean?,
                )
            }
        } else if(type == (-114).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                BytesWithFlag(
                    it[0] as ByteArray?,
                    it[1] as Boolean?,
                )
            }
        } else if(type == (-113).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // Indices 2 and 4 are nested DoublePoint records decoded through tag -109, and
                // index 6 is a plain list.
                TwoPointEntry(
                    it[0] as String?,
                    it[1] as String?,
                    it[2] as DoublePoint?,
                    it[3] as String?,
                    it[4] as DoublePoint?,
                    it[5] as String?,
                    it[6] as List<Any?>?,
                )
            }
        } else if(type == (-112).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                StringLongsEntry(
                    it[0] as String?,
                    it[1].let { num -> if (num is Int) num.toLong() else num as Long? },
                    it[2].let { num -> if (num is Int) num.toLong() else num as Long? },
                    it[3] as String?,
                    it[4] as String?,
                )
            }
        } else if(type == (-111).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                PointWithDoubles(
                    it[0] as DoublePoint?,
                    it[1] as Double?,
                    it[2] as Double?,
                    it[3] as Double?,
                )
            }
        } else if(type == (-110).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                DoublePairEntry(
                    it[0] as Double?,
                    it[1] as Double?,
                )
            }
        } else if(type == (-109).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                DoublePoint(
                    it[0] as Double?,
                    it[1] as Double?,
                )
            }
        } else if(type == (-108).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                DoublePairValue(
                    it[0] as Double?,
                    it[1] as Double?,
                )
            }
        } else if(type == (-107).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // Index 1 is a nested DoublePoint and index 4 a nested DoubleQuad. Both are
                // decoded through their own tags before this record is built.
                DoublesWithPointAndQuad(
                    it[0] as Double?,
                    it[1] as DoublePoint?,
                    it[2] as Double?,
                    it[3] as Double?,
                    it[4] as DoubleQuad?,
                )
            }
        } else if(type == (-106).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                FourDoubles(
                    it[0] as Double?,
                    it[1] as Double?,
                    it[2] as Double?,
                    it[3] as Double?,
                )
            }
        } else if(type == (-105).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                DoubleQuad(
                    it[0] as Double?,
                    it[1] as Double?,
                    it[2] as Double?,
                    it[3] as Double?,
                )
            }
        } else {
            // Any other tag, including all standard value types, is left to the base codec.
            super.readValueOfType(type, buffer)
        }
    }

    /**
     * Each record writes its tag and then passes its toList result back through writeValue. That
     * lets nested records and standard values inside the list be encoded by the same rules.
     */
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            is SixDoubles -> {
                // write(Int) keeps only the low 8 bits, so 129 goes out as the byte that
                // readValueOfType sees as -127.
                stream.write(129)
                writeValue(stream, value.toList())
            }
            is SixStrings -> {
                stream.write(130)
                writeValue(stream, value.toList())
            }
            is LongStringBytesEntry -> {
                stream.write(131)
                writeValue(stream, value.toList())
            }
            is PointBytesEntry -> {
                stream.write(132)
                writeValue(stream, value.toList())
            }
            is StringBytesPair -> {
                stream.write(133)
                writeValue(stream, value.toList())
            }
            is ThreeStringBytesEntry -> {
                stream.write(134)
                writeValue(stream, value.toList())
            }
            is StringListsEntry -> {
                stream.write(135)
                writeValue(stream, value.toList())
            }
            is StringBytesFlagEntry -> {
                stream.write(136)
                writeValue(stream, value.toList())
            }
            is StringWithList -> {
                stream.write(137)
                writeValue(stream, value.toList())
            }
            is StringListsGroup -> {
                stream.write(138)
                writeValue(stream, value.toList())
            }
            is FourStringBytesEntry -> {
                stream.write(139)
                writeValue(stream, value.toList())
            }
            is FourteenFieldRecord -> {
                stream.write(140)
                writeValue(stream, value.toList())
            }
            is BytesStringFlag -> {
                stream.write(141)
                writeValue(stream, value.toList())
            }
            is BytesWithFlag -> {
                stream.write(142)
                writeValue(stream, value.toList())
            }
            is TwoPointEntry -> {
                stream.write(143)
                writeValue(stream, value.toList())
            }
            is StringLongsEntry -> {
                stream.write(144)
                writeValue(stream, value.toList())
            }
            is PointWithDoubles -> {
                stream.write(145)
                writeValue(stream, value.toList())
            }
            is DoublePairEntry -> {
                stream.write(146)
                writeValue(stream, value.toList())
            }
            is DoublePoint -> {
                stream.write(147)
                writeValue(stream, value.toList())
            }
            is DoublePairValue -> {
                stream.write(148)
                writeValue(stream, value.toList())
            }
            is DoublesWithPointAndQuad -> {
                stream.write(149)
                writeValue(stream, value.toList())
            }
            is FourDoubles -> {
                stream.write(150)
                writeValue(stream, value.toList())
            }
            is DoubleQuad -> {
                stream.write(151)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }

    companion object {
        /**
         * The constructor is private, so this is the only instance, and it is shared by every
         * channel that uses the codec.
         */
        @JvmField
        val INSTANCE:CustomMessageCodec = CustomMessageCodec()
    }
}
