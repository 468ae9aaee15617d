package app.map2

/**
 * Reply handler for puck updates that LocationHandler.onIndicatorBearingChanged sends; the result
 * is unboxed and dropped.
 */
object CameraCancelCallback : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        result.getOrNull()
    }
}
