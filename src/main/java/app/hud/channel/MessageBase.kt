package app.hud.channel

/**
 * Both log helpers drop their input; mMsgBaseTag holds the concrete subclass name.
 */
abstract class MessageBase {
    private val mMsgBaseTag = javaClass.simpleName

    // Intentionally a no-op.
    fun logInfo(message: String) {
    }

    // Intentionally a no-op.
    fun logWarning(message: String) {
    }

    // Intentionally a no-op.
    fun logDebug(message: String) {
    }
}
