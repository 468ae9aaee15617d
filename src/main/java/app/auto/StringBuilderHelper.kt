package app.auto

import io.flutter.plugin.common.MethodChannel

/**
 * The reply to an event sent to Dart: keeps the value Dart answered in [data] (null on an error
 * or when Dart has no handler) and then calls back, so a waiting tap guard is always released.
 */
class StringBuilderHelper(
    private val onResult: (StringBuilderHelper) -> Unit
) : MethodChannel.Result {
    var data: Any? = null
        private set

    override fun success(result: Any?) {
        data = result
        onResult(this)
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        data = null
        onResult(this)
    }

    override fun notImplemented() {
        data = null
        onResult(this)
    }
}
