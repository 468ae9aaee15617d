/*
 * Holds voice-detection settings: sample rate, frame size, threshold, minimum silence and speech
 * padding. Instances come from the default preset or from Factory.fromMap, and they compare by
 * value across all five fields, including the private padding.
 */
package speech.config

class SpeechDetectionConfig(
    val sampleRate: Long,
    val frameSize: Long,
    val threshold: Float,
    val minSilenceDurationMs: Long,
    private val speechPadMs: Long
) {
    companion object {
        val factory = Factory()

        /**
         * Default configuration.
         */
        val default: SpeechDetectionConfig = SpeechDetectionConfig(
            sampleRate = 16000L,
            frameSize = 40L,
            threshold = 0.7F,
            minSilenceDurationMs = 1000L,
            speechPadMs = 0L
        )
    }

    override fun toString(): String {
        return "SpeechDetectionConfig(sampleRate=$sampleRate, frameSize=$frameSize, " +
        "threshold=$threshold, minSilenceDurationMs=$minSilenceDurationMs, speechPadMs=$speechPadMs)"
    }

    /**
     * Folds each field in with multiplier 31, in the same order that equals compares them.
     */
    override fun hashCode(): Int {
        var result = sampleRate.hashCode()
        result = 31 * result + frameSize.hashCode()
        result = 31 * result + threshold.hashCode()
        result = 31 * result + minSilenceDurationMs.hashCode()
        result = 31 * result + speechPadMs.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpeechDetectionConfig) return false

        if (sampleRate != other.sampleRate) return false
        if (frameSize != other.frameSize) return false
        // compareTo is used instead of != so that NaN thresholds count as equal and 0.0 differs
        // from -0.0, which matches the Float.hashCode used in hashCode.
        if (threshold.compareTo(other.threshold) != 0) return false
        if (minSilenceDurationMs != other.minSilenceDurationMs) return false
        if (speechPadMs != other.speechPadMs) return false

        return true
    }

    class Factory {
        /**
         * Every key must be present with a Number value, or the cast throws; for example, an Int
         * 16000 becomes 16000L and a Double 0.7 becomes 0.7F.
         */
        fun fromMap(map: Map<*, *>): SpeechDetectionConfig {
            return SpeechDetectionConfig(
                sampleRate = (map["sampleRate"] as Number).toLong(),
                frameSize = (map["frameSize"] as Number).toLong(),
                threshold = (map["threshold"] as Number).toFloat(),
                minSilenceDurationMs = (map["minSilenceDurationMs"] as Number).toLong(),
                speechPadMs = (map["speechPadMs"] as Number).toLong()
            )
        }
    }

}
