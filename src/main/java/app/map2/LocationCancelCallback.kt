package app.map2

/**
 * Reply handler for puck updates that LocationHandler.onIndicatorPositionChanged sends; the result
 * is unboxed and dropped.
 */
object LocationCancelCallback : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        result.getOrNull()
    }
}
