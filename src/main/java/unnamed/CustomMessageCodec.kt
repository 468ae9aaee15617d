/*
 * Encodes and decodes the plugin's record types over a Flutter message channel by adding custom
 * type tags to the standard codec. On write, each known record becomes one tag byte followed by
 * its toList() field list. On read, the tag picks the record, and the next value is read back as a
 * list and unpacked by position into that record's constructor. Nested records and lists of
 * records pass through the same two overrides recursively, so inner values are already rebuilt
 * objects when the outer record is built. Everything else goes to the standard codec in both
 * directions.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * The constructor is private, so the companion's INSTANCE is the only instance there is. The codec
 * keeps no fields of its own, so sharing that one instance needs no setup.
 */
internal class CustomMessageCodec private constructor(): StandardMessageCodec() {
    /**
     * The standard codec calls this with a tag it has already read. Each branch reads the next
     * value, expects a List, and builds the record from it by index. If that value is not a list,
     * the branch returns null. A list shorter than the record's field count throws
     * IndexOutOfBoundsException, and an element of the wrong type throws ClassCastException. A
     * null element becomes a null field because every cast is nullable.
     */
    override fun readValueOfType(
      type: Byte,
      buffer: ByteBuffer
    ): Any? {
        // Tags are read as signed bytes. For example, -127 is unsigned 129 (129 - 256), the tag
        // that writeValue uses for CarViewPortArgs. Tags -127 to -105 here match 129 to 151 in
        // writeValue, in the same order.
        return if(type == (-127).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // The six Doubles are taken in list order. For example, a list of six nulls gives
                // a CarViewPortArgs with every field null.
                CarViewPortArgs(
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
                // The index order here must match the order MapRouteThemeArgs.toList writes its
                // fields, or values land in the wrong fields without any error, since all six are
                // Strings.
                MapRouteThemeArgs(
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
                // The standard codec may read an integer that fits in 32 bits as Int, so indices 0
                // and 3 widen Int to Long. For example, 42 read as Int becomes 42L, while a Long
                // or a null passes through the cast unchanged.
                CarShowAlertArgs(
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
                // Index 1 is already a LatLngArgs here. readValue calls back into this codec for
                // the nested tag, so nested records are rebuilt before the outer one.
                CarRouteTooltipArgs(
                    it[0] as String?,
                    it[1] as LatLngArgs?,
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
                // Index 2 is a ByteArray, which the standard codec decodes through its own
                // byte-array type.
                CarVoiceStateArgs(
                    it[0] as String?,
                    it[1] as String?,
                    it[2] as ByteArray?,
                )
            }
        } else if(type == (-122).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                DashboardButtonArgs(
                    it[0] as String?,
                    it[1] as String?,
                    it[2] as String?,
                    it[3] as ByteArray?,
                    it[4] as Boolean?,
                )
            }
        } else if(type == (-121).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // Index 2 holds CarGridItemArgs already rebuilt through tag -120 by the nested
                // readValue. The list cast is unchecked, so element types are not verified at this
                // point.
                CarGridTemplateArgs(
                    it[0] as String?,
                    it[1] as String?,
                    it[2] as List<CarGridItemArgs?>?,
                    it[3] as List<String?>?,
                    it[4] as List<String?>?,
                )
            }
        } else if(type == (-120).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                CarGridItemArgs(
                    it[0] as String?,
                    it[1] as String?,
                    it[2] as ByteArray?,
                    it[3] as Boolean?,
                    it[4] as String?,
                )
            }
        } else if(type == (-119).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // Index 1 is a list of CarListItemArgs, each rebuilt through tag -117 before this
                // record is built.
                CarSearchTemplateArgs(
                    it[0] as String?,
                    it[1] as List<CarListItemArgs?>?,
                )
            }
        } else if(type == (-118).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                CarListTemplateArgs(
                    it[0] as String?,
                    it[1] as String?,
                    it[2] as List<CarListItemArgs?>?,
                    it[3] as List<String?>?,
                    it[4] as List<String?>?,
                )
            }
        } else if(type == (-117).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                CarListItemArgs(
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
                // This record has fourteen fields. Indices 2, 4 and 5 get the same Int-to-Long
                // widening as CarShowAlertArgs, and index 9 is its only Double.
                CarManeuverArgs(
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
                CarBarButtonArgs(
                    it[0] as ByteArray?,
                    it[1] as String?,
                    it[2] as Boolean?,
                )
            }
        } else if(type == (-114).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // With only two fields, the decoded list needs at least two elements.
                CarMapButtonArgs(
                    it[0] as ByteArray?,
                    it[1] as Boolean?,
                )
            }
        } else if(type == (-113).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // Indices 2 and 4 are nested LatLngArgs records decoded through tag -109, and
                // index 6 is a plain list.
                CarTripArgs(
                    it[0] as String?,
                    it[1] as String?,
                    it[2] as LatLngArgs?,
                    it[3] as String?,
                    it[4] as LatLngArgs?,
                    it[5] as String?,
                    it[6] as List<CarTripRouteArgs>?,
                )
            }
        } else if(type == (-112).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // Indices 1 and 2 are widened from Int to Long. These records arrive as the
                // elements of CarTripArgs index 6.
                CarTripRouteArgs(
                    it[0] as String?,
                    it[1].let { num -> if (num is Int) num.toLong() else num as Long? },
                    it[2].let { num -> if (num is Int) num.toLong() else num as Long? },
                    it[3] as String?,
                    it[4] as String?,
                )
            }
        } else if(type == (-111).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // Index 0 is a nested LatLngArgs rebuilt through tag -109, followed by three
                // Doubles.
                MapCameraPositionArgs(
                    it[0] as LatLngArgs?,
                    it[1] as Double?,
                    it[2] as Double?,
                    it[3] as Double?,
                )
            }
        } else if(type == (-110).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // Two Doubles, read in toList order.
                OffsetArgs(
                    it[0] as Double?,
                    it[1] as Double?,
                )
            }
        } else if(type == (-109).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // LatLngArgs is nested in four other records (CarRouteTooltipArgs, CarTripArgs,
                // MapCameraPositionArgs, CameraPositionArgs), so changing its field order changes
                // how all four decode.
                LatLngArgs(
                    it[0] as Double?,
                    it[1] as Double?,
                )
            }
        } else if(type == (-108).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // Two Doubles, the same layout as OffsetArgs and LatLngArgs but with a distinct
                // tag, so the three are never confused.
                PointArgs(
                    it[0] as Double?,
                    it[1] as Double?,
                )
            }
        } else if(type == (-107).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // Index 1 is a nested LatLngArgs and index 4 a nested CameraPaddingArgs. Both are
                // decoded through their own tags before this record is built.
                CameraPositionArgs(
                    it[0] as Double?,
                    it[1] as LatLngArgs?,
                    it[2] as Double?,
                    it[3] as Double?,
                    it[4] as CameraPaddingArgs?,
                )
            }
        } else if(type == (-106).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // Four Doubles, read in the order LatLngBoundsArgs.toList writes them.
                LatLngBoundsArgs(
                    it[0] as Double?,
                    it[1] as Double?,
                    it[2] as Double?,
                    it[3] as Double?,
                )
            }
        } else if(type == (-105).toByte()) {
            (readValue(buffer) as? List<Any?>)?.let {
                // This is also the padding found at index 4 of CameraPositionArgs.
                CameraPaddingArgs(
                    it[0] as Double?,
                    it[1] as Double?,
                    it[2] as Double?,
                    it[3] as Double?,
                )
            }
        } else {
            // Any other tag, including every standard type, is left to StandardMessageCodec.
            super.readValueOfType(type, buffer)
        }
    }

    /**
     * Only the 23 record types get a custom tag. Everything else, including the lists and
     * primitives inside those records, is written by the standard codec.
     */
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            is CarViewPortArgs -> {
                // stream.write keeps only the low 8 bits of its Int argument, so 129 is stored as
                // a single byte that readValueOfType later sees as a signed value.
                stream.write(129)
                // The field list goes back into writeValue, which hands the list to the standard
                // codec. Each element then re-enters this method, so nested records inside the
                // list get their own tags.
                writeValue(stream, value.toList())
            }
            is MapRouteThemeArgs -> {
                stream.write(130)
                writeValue(stream, value.toList())
            }
            is CarShowAlertArgs -> {
                stream.write(131)
                writeValue(stream, value.toList())
            }
            is CarRouteTooltipArgs -> {
                stream.write(132)
                writeValue(stream, value.toList())
            }
            is CarVoiceStateArgs -> {
                stream.write(133)
                writeValue(stream, value.toList())
            }
            is DashboardButtonArgs -> {
                stream.write(134)
                writeValue(stream, value.toList())
            }
            is CarGridTemplateArgs -> {
                // List fields such as the grid items are written element by element through this
                // method, so each CarGridItemArgs inside is tagged 136.
                stream.write(135)
                writeValue(stream, value.toList())
            }
            is CarGridItemArgs -> {
                stream.write(136)
                writeValue(stream, value.toList())
            }
            is CarSearchTemplateArgs -> {
                stream.write(137)
                writeValue(stream, value.toList())
            }
            is CarListTemplateArgs -> {
                stream.write(138)
                writeValue(stream, value.toList())
            }
            is CarListItemArgs -> {
                stream.write(139)
                writeValue(stream, value.toList())
            }
            is CarManeuverArgs -> {
                stream.write(140)
                writeValue(stream, value.toList())
            }
            is CarBarButtonArgs -> {
                stream.write(141)
                writeValue(stream, value.toList())
            }
            is CarMapButtonArgs -> {
                stream.write(142)
                writeValue(stream, value.toList())
            }
            is CarTripArgs -> {
                stream.write(143)
                writeValue(stream, value.toList())
            }
            is CarTripRouteArgs -> {
                stream.write(144)
                writeValue(stream, value.toList())
            }
            is MapCameraPositionArgs -> {
                stream.write(145)
                writeValue(stream, value.toList())
            }
            is OffsetArgs -> {
                stream.write(146)
                writeValue(stream, value.toList())
            }
            is LatLngArgs -> {
                // A LatLngArgs written alone or nested inside another record produces the same
                // bytes: tag 147, then its two-element list.
                stream.write(147)
                writeValue(stream, value.toList())
            }
            is PointArgs -> {
                stream.write(148)
                writeValue(stream, value.toList())
            }
            is CameraPositionArgs -> {
                stream.write(149)
                writeValue(stream, value.toList())
            }
            is LatLngBoundsArgs -> {
                stream.write(150)
                writeValue(stream, value.toList())
            }
            is CameraPaddingArgs -> {
                stream.write(151)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }

    /**
     * Holds the single shared codec.
     */
    companion object {
        @JvmField
        val INSTANCE:CustomMessageCodec = CustomMessageCodec()
    }
}
