/*
 * Carries an error code, message and optional details as a throwable.
 */
package unnamed

class ApiError2(
    val code: String, override val message: String?, val details: Any?
) : Throwable()
