package app.coroutines

import a9.a_2
import o9.s
import o9.v_2
import t9.y_2
import kotlin.coroutines.Continuation

/**
 * Runs [block] at once and completes this coroutine with its result, unless the block suspends.
 */
@Suppress("UNCHECKED_CAST")
fun <T, R> y_2<in T>.runSuspending(receiver: R, block: suspend R.() -> T): Any? {
    // A throwing block is wrapped, so failures take the same path as returned values.
    val result: Any? = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        v_2(e)
    }
    // The block suspended, so the marker is passed up and the caller suspends too.
    if (result === a_2.COROUTINE_SUSPENDED) {
        return a_2.COROUTINE_SUSPENDED
    }
    val state = d0(result)
    if (state === s.b) {
        return a_2.COROUTINE_SUSPENDED
    }
    // A wrapped failure is rethrown here, not returned.
    if (state is v_2) {
        throw state.a
    }
    return s.h(state)
}
