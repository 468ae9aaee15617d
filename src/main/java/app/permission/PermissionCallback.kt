package app.permission

/** Gets the outcome of one PermissionHandler.requestPermission. */
fun interface PermissionCallback {
    fun reply(result: PermissionResult)
}
