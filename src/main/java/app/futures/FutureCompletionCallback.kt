package app.futures

import androidx.concurrent.futures.CallbackToFutureAdapter
import coroutines.DeferredValue
import java.util.concurrent.CancellationException

/**
 * Propagates the completion of [deferred] into [completer]: cancelled, failed with the
 * thrown error, or set with the completed value.
 */
internal class FutureCompletionCallback(
    private val completer: CallbackToFutureAdapter.Completer<Any?>,
    private val deferred: DeferredValue<Any?>
) : (Throwable?) -> Unit {

    override fun invoke(e: Throwable?) {
        if (e != null) {
            // Cancellation maps to a cancelled future rather than a failed one, so listeners see
            // isCancelled.
            if (e is CancellationException) {
                completer.setCancelled()
            } else {
                completer.setException(e)
            }
        } else {
            // The value is read only when no error was passed, meaning the deferred completed
            // normally.
            completer.set(deferred.value)
        }
    }
}
