/*
 * Reply handler for messages from the trackingMode setter; the result is unboxed and dropped.
 */
package app.map2

object TrackingCancelCallback : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        result.getOrNull()
    }
}
