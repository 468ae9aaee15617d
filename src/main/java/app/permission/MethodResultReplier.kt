/*
 * Turns a permission outcome into the reply for one pending method-channel call. On a grant it
 * sends the device info. Otherwise it sends an error with code 0 when reading the device info
 * throws, 1 on a denial, and 2 on a permission-check error.
 */
package app.permission

import io.flutter.plugin.common.MethodChannel

class MethodResultReplier(
    private val channelResult: MethodChannel.Result,
    private val handler: DeviceInfoHandler
) : PermissionCallback {
    override fun reply(result: PermissionResult) {
        if (result is PermissionResult.Granted) {
            try {
                channelResult.success(handler.getDeviceInfo())
            } catch (e: Exception) {
                channelResult.error(
                    "0",
                    e.message,
                    null
                )
            }
        } else if (result is PermissionResult.Denied) {
            channelResult.error(
                "1",
                result.message,
                null
            )
        } else if (result is PermissionResult.Error) {
            channelResult.error(
                "2",
                result.exception.message,
                null
            )
        }
    }
}
