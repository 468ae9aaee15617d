/*
 * Decodes H.264 byte streams sent from Dart over a method channel with MediaCodec and renders the
 * frames onto a Flutter surface texture. "initializeDecoder" must come first: it creates the
 * texture and the Surface, and returns the texture id that Dart displays. Each "sendVideoData"
 * call runs four steps. It splits the bytes into start-code-delimited units, parses any SPS with
 * ExpGolombReader to get the frame size, and caches SPS and PPS. It then rebuilds the codec when
 * new parameter sets arrive, and finally queues the slice units and renders any output that is
 * ready. The codec, surface, frame size and cached parameter sets are fields that every call
 * shares.
 */
package websocket.player

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry
import java.nio.ByteBuffer

class VideoDecoderHandler(private val flutterEngine: FlutterEngine) : MethodChannel.MethodCallHandler {

    /**
     * These are NAL unit type numbers, taken from the low five bits of the header byte: 7 is SPS,
     * 8 is PPS, 5 is an IDR slice, 1 is a non-IDR slice and 2 is a data partition.
     */
    private val spsNalType = 7
    private val ppsNalType = 8
    private val idrNalType = 5
    private val nonIdrNalType = 1
    private val dataPartitionNalType = 2

    private var decoder: MediaCodec? = null
    /**
     * width and height hold the size from the last SPS that parsed fully. Both are 0 until one
     * arrives, and initializeDecoder sizes the texture buffer with whatever values they hold at
     * that moment.
     */
    private var width = 0 // Default width (will be updated dynamically)
    private var height = 0 // Default height (will be updated dynamically)
    private var renderer: FlutterRenderer? = null
    private var textureEntry: TextureRegistry.SurfaceTextureEntry? = null
    private var surface: Surface? = null
    /**
     * The newest SPS and PPS are kept here across messages, with the header byte but without the
     * start code. A message that carries only one of them can then configure a codec with the
     * other from an earlier message.
     */
    private var lastSps: ByteBuffer? = null
    private var lastPps: ByteBuffer? = null


    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initializeDecoder" -> {
                // Releasing first means a repeated initialize frees the previous codec, surface
                // and texture before new ones replace them. lastSps and lastPps survive, so the
                // next message with a parameter set can rebuild the codec.
                release()
                renderer = flutterEngine.renderer
                textureEntry = renderer?.createSurfaceTexture()
                textureEntry?.surfaceTexture()?.setDefaultBufferSize(width, height)
                surface = Surface(textureEntry?.surfaceTexture())
                // The reply is the texture id, or null when the renderer gave no entry.
                result.success(textureEntry?.id())
            }

            "sendVideoData" -> {
                val videoData = call.argument<ByteArray>("videoData")
                if (videoData != null) {
                    var spsBuffer: ByteBuffer? = null
                    var ppsBuffer: ByteBuffer? = null

                    // Split NAL units
                    val nalUnits = mutableListOf<ByteArray>()
                    var index = 0
                    // Each unit runs from one start code up to just before the next, and it keeps
                    // its own start code. The search begins at index+3 so that a 4-byte code at
                    // index is not matched again one byte later as 00 00 01. For example, 00 00 00
                    // 01 67 AA 00 00 01 68 BB splits at index 6 into [00 00 00 01 67 AA] and [00
                    // 00 01 68 BB].
                    while (index < videoData.size - 3) {
                        val nextStartCode = (index + 3 until videoData.size - 3).firstOrNull {
                            (videoData[it] == 0.toByte() && videoData[it + 1] == 0.toByte() && videoData[it + 2] == 0.toByte() && videoData[it + 3] == 1.toByte()) ||
                                    (videoData[it] == 0.toByte() && videoData[it + 1] == 0.toByte() && videoData[it + 2] == 1.toByte())
                        } ?: -1
                        if (nextStartCode == -1) {
                            nalUnits.add(videoData.copyOfRange(index, videoData.size))
                            break
                        }
                        nalUnits.add(videoData.copyOfRange(index, nextStartCode))
                        index = nextStartCode
                    }

                    // SPS --------------------------------------------------------------------------------------------
                    for (nalUnit in nalUnits) {
                        // Units under 4 bytes are skipped, which also keeps startCodeLength's read
                        // of byte 2 in range.
                        if (nalUnit.size < 4) continue
                        // The NAL header follows the unit's start code, which is 3 or 4 bytes long.
                        val sc = startCodeLength(nalUnit)
                        val payload = nalUnit.copyOfRange(sc, nalUnit.size)

                        // The low five bits of the header byte give the type, so 0x67 gives 7
                        // (SPS), 0x68 gives 8 (PPS) and 0x65 gives 5 (IDR).
                        val nalType = if (payload.isEmpty()) -1 else payload[0].toInt() and 0x1F
                        if (nalType == spsNalType) {
                            try {
                            // The reader starts after the header byte, so its first eight bits are
                            // profile_idc.
                            val subPayload = nalUnit.copyOfRange(sc + 1, nalUnit.size)
                            val reader = ExpGolombReader(subPayload)

                            // Lire le profil et le niveau H264
                            val spsParserProfileIdc = reader.readBits(8)
                            // The constraint and level bytes are read to move the reader forward;
                            // the size calculation below does not use them.
                            val spsParserConstraintFlags = reader.readBits(8)
                            val spsParserLevelIdc = reader.readBits(8)

                            // Lire l'identifiant du jeu de paramètres de séquence
                            val spsId = reader.readUnsignedGolomb()

                            // Traiter les profils spécifiques
                            if (spsParserProfileIdc == 100 || spsParserProfileIdc == 110 || spsParserProfileIdc == 122 || spsParserProfileIdc == 244 || spsParserProfileIdc == 44 || spsParserProfileIdc == 83 || spsParserProfileIdc == 86 || spsParserProfileIdc == 118 || spsParserProfileIdc == 128 || spsParserProfileIdc == 138) {
                                val spsParserChromaFormatIdc = reader.readUnsignedGolomb()
                                if (spsParserChromaFormatIdc == 3) {
                                    reader.readBit() // Residual color transform flag
                                }
                                val spsParserBitDepthLumaMinus8 = reader.readUnsignedGolomb()
                                val spsParserBitDepthChromaMinus8 = reader.readUnsignedGolomb()

                                // Lire les drapeaux de transformation spéciaux
                                val spsParserQpprimeYZeroTransformBypassFlag = reader.readBit()
                                val spsParserSeqScalingMatrixPresentFlag = reader.readBit()

                                if (spsParserSeqScalingMatrixPresentFlag == 1) {
                                    // There are 8 scaling lists, or 12 when the chroma format is
                                    // 3. The first six lists have 16 entries and the rest have 64.
                                    for (i in 0 until (if (spsParserChromaFormatIdc != 3) 8 else 12)) {
                                        val seqScalingListPresentFlag = reader.readBit()
                                        if (seqScalingListPresentFlag == 1) {
                                            val scalingListSize = if (i < 6) 16 else 64
                                            var lastScale = 8
                                            var nextScale = 8
                                            // Deltas are read only while nextScale is nonzero.
                                            // With lastScale 8 and a delta of -8, nextScale
                                            // becomes (8 - 8 + 256) % 256 = 0, and the remaining
                                            // entries read no more bits.
                                            for (j in 0 until scalingListSize) {
                                                if (nextScale != 0) {
                                                    val deltaScale = reader.readSignedGolomb()
                                                    nextScale = (lastScale + deltaScale + 256) % 256
                                                }
                                                lastScale = if (nextScale == 0) lastScale else nextScale
                                            }
                                        }
                                    }
                                }
                            }

                            // Lire le nombre de trames dans le cycle `log2_max_frame_num`
                            val spsParserLog2MaxFrameNumMinus4 = reader.readUnsignedGolomb()

                            // Lire le type de comptage des trames
                            val spsParserPicOrderCntType = reader.readUnsignedGolomb()

                            // Type 0 adds one field. Type 1 adds fixed fields plus one signed
                            // value per frame in the cycle. Any other type adds nothing here.
                            if (spsParserPicOrderCntType == 0) {
                                val spsParserLog2MaxPicOrderCntLsbMinus4 = reader.readUnsignedGolomb()
                            } else if (spsParserPicOrderCntType == 1) {
                                val spsParserDeltaPicOrderAlwaysZeroFlag = reader.readBit()
                                val spsParserOffsetForNonRefPic = reader.readSignedGolomb()
                                val spsParserOffsetForTopToBottomField = reader.readSignedGolomb()
                                val spsParserNumRefFramesInPicOrderCntCycle = reader.readUnsignedGolomb()

                                for (i in 0 until spsParserNumRefFramesInPicOrderCntCycle) {
                                    reader.readSignedGolomb()
                                }
                            }

                            // Lire le nombre de trames de référence maximales
                            val spsParserMaxNumRefFrames = reader.readUnsignedGolomb()

                            // Lire si des trames non consécutives sont autorisées
                            val spsParserGapsInFrameNumValueAllowedFlag = reader.readBit()

                            // Lire la largeur et la hauteur de l'image en macroblocs
                            val spsParserPicWidthInMbsMinus1 = reader.readUnsignedGolomb()
                            val spsParserPicHeightInMapUnitsMinus1 = reader.readUnsignedGolomb()

                            // Lire si la trame est en direct ou entrelacée
                            val spsParserFrameMbsOnlyFlag = reader.readBit()

                            // Calculer la largeur et la hauteur finales de l'image
                            val picWidthInMbs = spsParserPicWidthInMbsMinus1 + 1
                            val picHeightInMapUnits = spsParserPicHeightInMapUnitsMinus1 + 1

                            val frameWidth = picWidthInMbs * 16
                            // Sizes are in 16-pixel macroblocks. For example, a width field of 119
                            // gives 120 × 16 = 1920, and a height field of 67 gives 68 × 16 =
                            // 1088. When frame_mbs_only is 0 the height units are field pairs, so
                            // the factor 2 - 0 doubles the height.
                            val frameHeight = (2 - spsParserFrameMbsOnlyFlag) * (picHeightInMapUnits * 16)

                            val spsData = SpsData(frameWidth, frameHeight)
                            width = spsData.width
                            height = spsData.height
                            // The SPS is stored without its start code; the 4-byte prefix is added
                            // when csd-0 is built.
                            spsBuffer = ByteBuffer.wrap(nalUnit.copyOfRange(sc, nalUnit.size))
                            } catch (e: Exception) {
                                // On a parse error, width, height and spsBuffer stay unchanged, so
                                // the last good SPS stays in use.
                                e.printStackTrace()
                            }
                        } else if (nalType == ppsNalType) {
                            ppsBuffer = ByteBuffer.wrap(nalUnit.copyOfRange(sc, nalUnit.size))
                        }
                    }

                    // The decoder is rebuilt whenever a message carries an SPS or PPS and both are
                    // known, using the size from the last SPS parsed. Before initializeDecoder there
                    // is no surface to decode onto, so the parameter sets wait for a later message.
                    val newParams = spsBuffer != null || ppsBuffer != null
                    // Each buffer is either the new one or the cached one, and that buffer is
                    // written back to the cache. duplicate() gives the codec setup its own
                    // position. Without it, put() below would drain the cached buffer and leave it
                    // with 0 bytes remaining for the next rebuild.
                    spsBuffer = (spsBuffer ?: lastSps)?.also { lastSps = it }?.duplicate()
                    ppsBuffer = (ppsBuffer ?: lastPps)?.also { lastPps = it }?.duplicate()
                    if (newParams && spsBuffer != null && ppsBuffer != null && surface != null) {
                        try {
                            // Any running codec is stopped and released before a new one is
                            // created with the new parameter sets.
                            if (decoder != null) {
                                decoder?.stop()
                                decoder?.release()
                                decoder = null
                            }
                            decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
                            val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
                            // csd-0 and csd-1 each hold a 4-byte start code followed by the unit.
                            // For a 20-byte SPS, csd0 is 24 bytes, and flip() sets its limit to 24
                            // and its position to 0 so that the codec reads all of it.
                            val prefix = byteArrayOf(0x00, 0x00, 0x00, 0x01)
                            val csd0 = ByteBuffer.allocate(prefix.size + spsBuffer.remaining())
                            csd0.put(prefix)
                            csd0.put(spsBuffer)
                            csd0.flip()
                            val csd1 = ByteBuffer.allocate(prefix.size + ppsBuffer.remaining())
                            csd1.put(prefix)
                            csd1.put(ppsBuffer)
                            csd1.flip()
                            format.setByteBuffer("csd-0", csd0)
                            format.setByteBuffer("csd-1", csd1)
                            // Passing the surface makes the codec render decoded frames straight
                            // onto the Flutter texture.
                            decoder?.configure(format, surface, null, 0)
                            decoder?.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // After a failure decoder is null, so the decoder?. calls below do
                            // nothing and slices are dropped until a later message brings a
                            // parameter set.
                            decoder?.release()
                            decoder = null
                        }
                    }

                    for (nalUnit in nalUnits) {
                        if (nalUnit.size < 4) continue
                        val payload = nalUnit.copyOfRange(startCodeLength(nalUnit), nalUnit.size)
                        val nalType = if (payload.isEmpty()) -1 else payload[0].toInt() and 0x1F

                        // Only slice units are fed to the codec because SPS and PPS already reach
                        // it through the format; units of any other type are not queued.
                        if (nalType == idrNalType || nalType == nonIdrNalType || nalType == dataPartitionNalType) {
                            try {
                                // The call waits up to 10000 µs for an input buffer. If none is
                                // free, this unit is dropped, but output is still drained. The
                                // unit is queued with its start code, stamped with the current
                                // time in microseconds.
                                val inputBufferIndex = decoder?.dequeueInputBuffer(10000)
                                if (inputBufferIndex != null && inputBufferIndex >= 0) {
                                    val inputBuffer = decoder?.getInputBuffer(inputBufferIndex)
                                    inputBuffer?.clear()
                                    inputBuffer?.put(nalUnit)
                                    decoder?.queueInputBuffer(
                                        inputBufferIndex,
                                        0,
                                        nalUnit.size,
                                        System.nanoTime() / 1000,
                                        0
                                    )
                                }

                                val bufferInfo = MediaCodec.BufferInfo()
                                // The drain loop uses a zero timeout and renders each ready buffer
                                // to the surface (true). It ends on INFO_TRY_AGAIN_LATER (-1) or
                                // when there is no codec. Format and buffer change codes just go
                                // round again.
                                while (true) {
                                    val outputBufferIndex =
                                        decoder?.dequeueOutputBuffer(bufferInfo, 0)
                                    if (outputBufferIndex == null || outputBufferIndex == -1) {
                                        break // No decoder or no more output available
                                    }
                                    when {
                                        outputBufferIndex != null && outputBufferIndex >= 0 -> {
                                            decoder?.releaseOutputBuffer(outputBufferIndex, true)
                                        }

                                        outputBufferIndex != null && outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                                            // Format changes are ignored
                                        }

                                        outputBufferIndex != null && outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                                            // Buffer changes are ignored
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // The reply is success even when videoData is missing or decoding threw, because
                // errors are only printed.
                result.success(null)
            }

            else -> {
                // Any other method name is answered as not implemented.
                result.notImplemented()
            }
        }
    }


    /** Releases the codec, its surface and the texture entry. */
    fun release() {
        // The codec is released before the surface it renders into, and then the texture entry is
        // released.
        decoder?.release()
        decoder = null
        surface?.release()
        textureEntry?.release()
    }

    /** 3 for a unit that starts 00 00 01, else 4 (00 00 00 01). */
    private fun startCodeLength(nalUnit: ByteArray): Int = if (nalUnit[2].toInt() == 1) 3 else 4

    /**
     * Class to hold the width and height of the video frame.
     */
    data class SpsData(val width: Int, val height: Int)
}
