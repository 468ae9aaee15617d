package app.map2

import results.Result

/**
 * Reply handler for tracking mode changes sent from the trackingMode setter.
 */
object TrackingCancelCallback : (Result) -> Unit {
    override fun invoke(result: Result) {
        result.check()
    }
}
