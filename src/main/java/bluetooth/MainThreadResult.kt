/*
 * Wraps a Flutter Result so each reply is posted to the main thread, letting any thread answer;
 * each method returns at once and replies run later in posting order.
 */
package bluetooth

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel.Result

internal class MainThreadResult(private val result: Result) : Result {
    /**
     * Bound to the main looper, so posts run on the main thread whichever thread creates this.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    override fun success(value: Any?) {
        handler.post { result.success(value) }
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        handler.post {
            result.error(
                errorCode,
                errorMessage,
                errorDetails
            )
        }
    }

    override fun notImplemented() {
        handler.post { result.notImplemented() }
    }
}
