package app.dorletro.view

/**
 * Holds no state, so one shared object serves every caller; the result is unboxed and dropped.
 */
object DisposeAction : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        result.getOrNull()
    }
}
