package app.permission

/**
 * Outcome of a permission request: granted, denied with a message, or failed with an exception.
 */
sealed class PermissionResult {
    data class Granted(val data: String? = null) : PermissionResult()
    data class Denied(val message: String = "Permission not granted!") : PermissionResult()
    data class Error(val exception: Exception) : PermissionResult()
}
