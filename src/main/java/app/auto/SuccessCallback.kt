/*
 * Answers a pending method-channel result with 1 when invoked, swallowing any exception thrown by
 * success.
 */
package app.auto

import io.flutter.plugin.common.MethodChannel
import kotlin.Unit

internal class SuccessCallback(private val result: MethodChannel.Result) : () -> Unit {
    override fun invoke() {
        try {
            result.success(1)
        } catch (e: Exception) {
        }
    }
}
