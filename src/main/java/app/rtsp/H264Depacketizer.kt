package app.rtsp

import androidx.annotation.OptIn
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.CodecSpecificDataUtil
import androidx.media3.common.util.UnstableApi
import androidx.media3.container.NalUnitUtil
import java.io.ByteArrayOutputStream

/**
 * Rebuilds H.264 access units from RTP payloads (RFC 6184: single NAL units, STAP-A, FU-A). An
 * access unit ends at the marker bit or when the RTP timestamp changes; it goes to [sink] in
 * Annex-B form (start code before each NAL unit). The format is sent once SPS and PPS are known
 * (from the SDP's sprop-parameter-sets or in band) and again when the SPS changes; units before
 * it are dropped, since the decoder cannot start without them.
 */
@OptIn(UnstableApi::class)
class H264Depacketizer(
    private val sink: FrameSink,
    private var spsNal: ByteArray?,
    private var ppsNal: ByteArray?,
) {
    private var formatSent = false
    private val accessUnit = ByteArrayOutputStream()
    private var accessUnitTimestamp = -1L
    private var accessUnitIsKey = false
    private var fragment: ByteArrayOutputStream? = null
    private var lastSequence = -1
    private var lastTimestamp = -1L
    private var timestampBase = 0L

    fun handlePacket(packet: RtpPacket) {
        val sequence = packet.sequenceNumber
        val inOrder = lastSequence < 0 || sequence == (lastSequence + 1) and 0xFFFF
        lastSequence = sequence
        val timestamp = extendTimestamp(packet.timestamp)
        if (accessUnit.size() > 0 && timestamp != accessUnitTimestamp) flushAccessUnit()
        accessUnitTimestamp = timestamp

        val payload = packet.payload
        if (payload.isEmpty()) return
        when (val type = payload[0].toInt() and 0x1F) {
            in 1..23 -> addNal(payload, 0, payload.size)
            STAP_A -> {
                var offset = 1
                while (offset + 2 <= payload.size) {
                    val size = ((payload[offset].toInt() and 0xFF) shl 8) or (payload[offset + 1].toInt() and 0xFF)
                    offset += 2
                    if (size == 0 || offset + size > payload.size) break
                    addNal(payload, offset, size)
                    offset += size
                }
            }
            FU_A -> {
                if (payload.size < 2) return
                val header = payload[1].toInt()
                if (header and 0x80 != 0) {
                    fragment = ByteArrayOutputStream().apply {
                        write((payload[0].toInt() and 0xE0) or (header and 0x1F))
                    }
                } else if (!inOrder) {
                    // A lost fragment spoils the whole NAL unit.
                    fragment = null
                }
                val current = fragment ?: return
                current.write(payload, 2, payload.size - 2)
                if (header and 0x40 != 0) {
                    fragment = null
                    val nal = current.toByteArray()
                    addNal(nal, 0, nal.size)
                }
            }
            else -> return // STAP-B, MTAP, FU-B (type $type) are not sent in non-interleaved mode
        }
        if (packet.marker) flushAccessUnit()
    }

    private fun addNal(data: ByteArray, offset: Int, size: Int) {
        if (size <= 0) return
        when (data[offset].toInt() and 0x1F) {
            NalUnitUtil.NAL_UNIT_TYPE_SPS -> {
                val sps = data.copyOfRange(offset, offset + size)
                if (!sps.contentEquals(spsNal)) formatSent = false
                spsNal = sps
            }
            NalUnitUtil.NAL_UNIT_TYPE_PPS -> {
                val pps = data.copyOfRange(offset, offset + size)
                if (!pps.contentEquals(ppsNal)) formatSent = false
                ppsNal = pps
            }
            NalUnitUtil.NAL_UNIT_TYPE_IDR -> accessUnitIsKey = true
        }
        accessUnit.write(NalUnitUtil.NAL_START_CODE)
        accessUnit.write(data, offset, size)
    }

    private fun flushAccessUnit() {
        if (accessUnit.size() == 0) return
        val data = accessUnit.toByteArray()
        val isKey = accessUnitIsKey
        accessUnit.reset()
        accessUnitIsKey = false
        if (!formatSent) sendFormat()
        if (formatSent) sink.onSample(data, accessUnitTimestamp * 1_000_000L / CLOCK_RATE, isKey)
    }

    private fun sendFormat() {
        val sps = spsNal ?: return
        val pps = ppsNal ?: return
        val spsData = NalUnitUtil.parseSpsNalUnit(sps, 0, sps.size)
        sink.onFormat(
            Format.Builder()
                .setSampleMimeType(MimeTypes.VIDEO_H264)
                .setCodecs(CodecSpecificDataUtil.buildAvcCodecString(
                    spsData.profileIdc, spsData.constraintsFlagsAndReservedZero2Bits, spsData.levelIdc))
                .setWidth(spsData.width)
                .setHeight(spsData.height)
                .setPixelWidthHeightRatio(spsData.pixelWidthHeightRatio)
                .setInitializationData(listOf(NalUnitUtil.NAL_START_CODE + sps, NalUnitUtil.NAL_START_CODE + pps))
                .build(),
        )
        formatSent = true
    }

    /** Unwraps the 32-bit RTP timestamp so it keeps growing across the wrap. */
    private fun extendTimestamp(timestamp: Long): Long {
        if (lastTimestamp >= 0 && timestamp < lastTimestamp && lastTimestamp - timestamp > 0x80000000L) {
            timestampBase += 0x100000000L
        }
        lastTimestamp = timestamp
        return timestampBase + timestamp
    }

    companion object {
        private const val STAP_A = 24
        private const val FU_A = 28

        /** RFC 6184 fixes the H.264 RTP clock at 90 kHz. */
        private const val CLOCK_RATE = 90_000L
    }
}
