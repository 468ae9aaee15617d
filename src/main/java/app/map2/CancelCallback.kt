package app.map2

/**
 * Reply handler for camera state messages from onMapEvent; the result is unboxed and dropped.
 */
object CancelCallback : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        result.getOrNull()
    }
}
