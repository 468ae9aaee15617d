package app.map2

import results.Result

/**
 * Reply handler for camera state messages from onMapEvent; passes result to check().
 */
object CancelCallback : (Result) -> Unit {
    override fun invoke(result: Result) {
        result.check()
    }
}
