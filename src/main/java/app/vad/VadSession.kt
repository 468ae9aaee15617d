/*
 * Runs a speech-detection ONNX model one frame at a time and turns its scores into a speaking flag
 * with hysteresis. Each run's state output feeds the next run, and sample counters time the
 * silence needed to end speech. applyConfig, called directly or through loadModel, sets
 * hopSamples, which processAudio needs before its first frame.
 */
package app.vad

import ai.onnxruntime.OnnxModelMetadata
import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtLoggingLevel
import ai.onnxruntime.OrtSession
import java.nio.FloatBuffer
import speech.config.SpeechDetectionConfig

class VadSession {
    private val environment = OrtEnvironment.getEnvironment()
    private var session: OrtSession? = null

    private var config = SpeechDetectionConfig.default

    /**
     * Model state, shaped [2][1][128], is zeroed at start and on reset and replaced by the model's
     * second output after each frame.
     */
    private var state = Array(2) { Array(1) { FloatArray(128) } }

    private var speaking: Boolean = false
    /**
     * Zero means no silence run is open; the counter is already past zero when a run starts.
     */
    private var silenceStartSample: Long = 0
    private var sampleCounter: Long = 0
    private var hopSamples: Long = 0

    fun processAudio(buffer: FloatArray): Boolean {
        val inputTensor =
            OnnxTensor.createTensor(
                environment,
                FloatBuffer.wrap(buffer),
                longArrayOf(1, hopSamples)
            )
        val srTensor =
            OnnxTensor.createTensor(environment, config.sampleRate)
        val stateTensor =
            OnnxTensor.createTensor(environment, state)
        val result = try {
            session?.run(
                mapOf(
                    "input" to inputTensor,
                    "sr" to srTensor,
                    "state" to stateTensor
                )
            )
        } finally {
            // The tensors and the result hold native memory, so each frame closes them.
            listOf(inputTensor, srTensor, stateTensor).forEach { it.close() }
        }
        // Without a loaded model the frame reports not speaking, and the counters stay unchanged.
        if (result == null) return false
        val score = try {
            val s = (result[0].value as Array<FloatArray>)[0][0]
            state = result[1].value as Array<Array<FloatArray>>
            s
        } finally {
            result.close()
        }
        sampleCounter += hopSamples

        // START
        if (score >= config.threshold && silenceStartSample != 0L) {
            silenceStartSample = 0
        }
        if (score >= config.threshold && !speaking) {
            speaking = true
        }

        // Hysteresis: with a threshold of 0.5, speech starts at 0.5 but silence counts only below
        // 0.35, and scores in between change nothing.
        if (score < (config.threshold - 0.15) && speaking) {
            if (silenceStartSample == 0L) {
                silenceStartSample = sampleCounter
            }
            // At 16000 Hz and 100 ms this is 1600 samples, so with 512-sample hops speech ends on
            // the fifth quiet frame.
            val silenceDurationSamples =
                config.minSilenceDurationMs * (config.sampleRate / 1000)
            if (sampleCounter - silenceStartSample >= silenceDurationSamples) {
                speaking = false
                silenceStartSample = 0
            }
        }
        return speaking
    }

    fun loadModel(modelPath: String, config: SpeechDetectionConfig) {
        applyConfig(config)

        val opts = OrtSession.SessionOptions().apply {
            setIntraOpNumThreads(1)
            setInterOpNumThreads(1)
            setOptimizationLevel(OrtSession.SessionOptions.OptLevel.ALL_OPT)
            setSessionLogLevel(OrtLoggingLevel.ORT_LOGGING_LEVEL_ERROR)
        }
        // Creating the new session before closing the old one means a failed load keeps the old
        // session, though the new config is already applied.
        val newSession = environment.createSession(modelPath, opts)
        session?.close()
        session = newSession
    }

    fun release() {
        session?.close()
        session = null
    }

    fun getModelMetadata(): OnnxModelMetadata? = session?.metadata

    fun reset() {
        speaking = false
        silenceStartSample = 0
        sampleCounter = 0
        state = Array(2) { Array(1) { FloatArray(128) } }
    }

    fun applyConfig(config: SpeechDetectionConfig) {
        this.config = config
        // Frame size in ms times samples per ms: 32 ms at 16000 Hz gives 32 * 16 = 512 samples.
        this.hopSamples = config.frameSize * (config.sampleRate / 1000).toLong()
    }
}
