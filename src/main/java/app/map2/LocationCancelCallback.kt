package app.map2

import results.Result

/**
 * Reply handler for puck updates that LocationHandler.onPositionChanged sends; passes result to
 * check().
 */
object LocationCancelCallback : (Result) -> Unit {
    override fun invoke(result: Result) {
        result.check()
    }
}
