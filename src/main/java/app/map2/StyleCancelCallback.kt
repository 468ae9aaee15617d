package app.map2

/**
 * Reply handler for style-loaded messages sent from run; the result is unboxed and dropped.
 */
object StyleCancelCallback : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        result.getOrNull()
    }
}
