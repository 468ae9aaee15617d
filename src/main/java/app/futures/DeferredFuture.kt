/*
 * Bridges a DeferredValue to a ListenableFuture. CallbackToFutureAdapter runs the block, which
 * registers a FutureCompletionCallback on the deferred and returns a label that serves as the
 * future's debug description.
 */
package app.futures

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import coroutines.DeferredValue

/**
 * Forwards the completion of this [DeferredValue] to [completer] and returns [result].
 */
fun DeferredValue<Any?>.completeFromDeferred(
    result: Any?,
    completer: CallbackToFutureAdapter.Completer<Any?>,
): Any? {
    invokeOnCompletion(FutureCompletionCallback(completer, this))
    return result
}

fun DeferredValue<Any?>.asListenableFuture(): ListenableFuture<Any?> {
    return CallbackToFutureAdapter.getFuture { completer ->
        completeFromDeferred("Deferred.asListenableFuture", completer)
    }
}
