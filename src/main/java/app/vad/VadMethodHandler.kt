/*
 * Dispatches Flutter method calls, named by digit strings, onto one VadSession: load, release,
 * metadata, reconfigure, detect on a frame, and reset. Calls that parse arguments catch every
 * exception and report it through result.error with a code for each method, while release and
 * reset reply success after their call. Unknown method names get notImplemented.
 */
package app.vad

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import org.json.JSONObject
import speech.config.SpeechDetectionConfig

class VadMethodHandler : MethodCallHandler {
    /**
     * One session per handler, so its model and detection state persist across calls until release
     * or reset.
     */
    private val session = VadSession()
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            // load the model with its configuration
            "0" -> {
                try {
                    // Arguments must be a map with a String modelPath and a nested config map; a
                    // missing key or a wrong type throws, and the error is reported as
                    // INVALID_ARGUMENT_100.
                    val config = call.arguments as Map<*, *>
                    val modelPath = config["modelPath"] as String
                    val options =
                        SpeechDetectionConfig.factory.fromMap(config["config"] as Map<*, *>)
                    session.loadModel(modelPath, options)
                    result.success(null)
                } catch (e: Exception) {
                    result.error(
                        "INVALID_ARGUMENT_100",
                        "Failed to parse configuration: ${e.message}",
                        null
                    )
                }
            }

            // release the session
            "1" -> {
                session.release()
                result.success(null)
            }

            // model metadata as JSON
            "2" -> {
                val metadata = session.getModelMetadata()
                // Replies null when no model is loaded; otherwise the reply is a JSON string, with
                // customMetadata as a nested object.
                result.success(
                    metadata?.let {
                        JSONObject().apply {
                            put("producerName", it.producerName)
                            put("graphName", it.graphName)
                            put("graphDescription", it.graphDescription)
                            put("domain", it.domain)
                            put("description", it.description)
                            put("version", it.version)
                            put("customMetadata", it.customMetadata?.let { m -> JSONObject(m) })
                        }.toString()
                    }
                )
            }

            // apply a new configuration
            "3" -> {
                try {
                    // Here the arguments map itself is the configuration, unlike method 0, where
                    // it sits under the config key.
                    val config = call.arguments as Map<*, *>
                    val options = SpeechDetectionConfig.factory.fromMap(config)
                    session.applyConfig(options)
                    result.success(null)
                } catch (e: Exception) {
                    result.error(
                        "INVALID_ARGUMENT_101",
                        "Failed to parse configuration: ${e.message}",
                        null
                    )
                }
            }

            // run detection on an audio frame
            "4" -> {
                try {
                    // A missing data entry gives NO_DATA. The reply is the session's speaking flag
                    // after this frame, and any exception during detection is reported as
                    // INVALID_ARGUMENT_102.
                    val buffer = call.argument<FloatArray>("data")
                    if (buffer == null) {
                        result.error("NO_DATA", null, null)
                        return
                    }
                    result.success(session.processAudio(buffer))
                } catch (e: Exception) {
                    result.error(
                        "INVALID_ARGUMENT_102",
                        "Failed to parse configuration: ${e.message}",
                        null
                    )
                }
            }

            // reset the detection state
            "5" -> {
                session.reset()
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }
}
