/*
 * Drives the mimi_vad channel's numbered method codes against a model file that SileroVadModel
 * writes into a temporary folder. Each input frame is built so that the model's score equals a
 * chosen value, which lets the test step through the speech-start, hysteresis and silence-duration
 * rules one frame at a time.
 */
package app.vad

import models.vad.SileroVadModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vn.dorletro.live.host.HostConsole
import kotlin.math.sqrt

/** Voice activity detection through mimi_vad, on ONNX Runtime with a Silero-shaped model. */
@RunWith(RobolectricTestRunner::class)
class VadPluginTest {
    @get:Rule val folder = TemporaryFolder()
    private lateinit var console: HostConsole
    /**
     * At 16 kHz, a minSilenceDurationMs of 64 equals 1024 samples, or two 512-sample frames.
     */
    private val config = mapOf("sampleRate" to 16000, "frameSize" to 32, "threshold" to 0.5,
        "minSilenceDurationMs" to 64, "speechPadMs" to 0)

    @Before
    fun start() {
        console = HostConsole.start(System.out)
    }

    private fun call(method: String, args: Any?) = HostConsole.await(console.dart().invokeMethod("mimi_vad", method, args))

    /** A 512-sample frame whose model score is [score]. */
    private fun frame(score: Double) = mapOf("data" to FloatArray(512) { sqrt(atanh(score) / 400).toFloat() })

    /**
     * This is the inverse of tanh, finite only for |x| < 1; a score of 1.0 would divide by zero.
     */
    private fun atanh(x: Double) = 0.5 * Math.log((1 + x) / (1 - x))

    @Test
    fun speechWithHysteresisAndSilenceDuration() {
        val model = SileroVadModel.write(folder.newFile("vad.onnx"))
        assertEquals("success null", call("0", mapOf("modelPath" to model, "config" to config)).toString())
        assertEquals("vad.stand_in", JSONObject(call("2", null).result as String).getString("domain"))
        // loud; between threshold-0.15 and threshold keeps speaking; quiet for 64 ms (1024 samples) ends it
        val scores = listOf(0.9, 0.4, 0.1, 0.1, 0.1, 0.4, 0.9)
        // 0.9 starts speech, and 0.4 stays above 0.5 - 0.15 = 0.35, so speech holds. Speech
        // survives two quiet frames (1024 samples) and ends on the third. After that, 0.4 is below
        // the 0.5 start threshold and gives false, until 0.9 starts speech again.
        assertEquals(listOf(true, true, true, true, false, false, true), scores.map { call("4", frame(it)).result })
        call("5", null)
        // After method "5", speech has to start afresh, so 0.4 alone gives false.
        assertEquals(false, call("4", frame(0.4)).result)
        // A frame of 100 samples instead of 512 is refused with INVALID_ARGUMENT_102.
        assertEquals("INVALID_ARGUMENT_102", call("4", mapOf("data" to FloatArray(100))).error.code)
        call("1", null)
        // After method "1", even a 0.9 frame yields false.
        assertEquals(false, call("4", frame(0.9)).result)
        // A config that carries only sampleRate is refused with INVALID_ARGUMENT_100.
        assertEquals("INVALID_ARGUMENT_100", call("0", mapOf("modelPath" to model, "config" to mapOf("sampleRate" to 16000))).error.code)
    }
}
