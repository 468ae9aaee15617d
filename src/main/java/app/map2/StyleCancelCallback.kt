package app.map2

import results.Result

/**
 * Reply handler for style-loaded messages sent from run; passes result to check().
 */
object StyleCancelCallback : (Result) -> Unit {
    override fun invoke(result: Result) {
        result.check()
    }
}
