/*
 * Answers a pending method-channel result with 2 when invoked, swallowing any exception thrown by
 * success.
 */
package app.auto

import io.flutter.plugin.common.MethodChannel
import kotlin.Unit

internal class ErrorCallback(private val result: MethodChannel.Result) : () -> Unit {
    override fun invoke() {
        try {
            result.success(2)
        } catch (e: Exception) {
        }
    }
}
