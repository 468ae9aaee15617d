/*
 * An error carrying a code string, optional message and arbitrary details.
 */
package unnamed

class ApiError (  val code: String,   override val message: String? = null,   val details: Any? = null) : Throwable() {}
