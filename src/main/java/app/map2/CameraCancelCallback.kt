package app.map2

import results.Result

/**
 * Reply handler for puck updates that LocationHandler.onBearingChanged sends; passes result to
 * check().
 */
object CameraCancelCallback : (Result) -> Unit {
    override fun invoke(result: Result) {
        result.check()
    }
}
