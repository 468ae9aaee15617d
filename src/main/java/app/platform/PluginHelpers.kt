package app.platform

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import api.ProxyInterface
import com.google.common.collect.v_2
import integrity.RestoreHandler
import integrity.TaskCompletionHelper
import java.lang.reflect.Proxy
import manager.IntegrityManager
import provider.ServiceProvider
import proxy.CallbackProxyHandler
import proxy.InvocationCallback
import store.DefaultStore
import store.Store
import unnamed.ApiError2
import unnamed.FlutterError
import unnamed.SilentThrowable

/**
 * Helper functions for plugin error handling, data conversion,
 * proxies and the integrity service.
 */
object PluginHelpers : ServiceProvider, RestoreHandler {

    fun createStore(): Store {
        return DefaultStore(v_2.y(), v_2.y())
    }

    override fun createService(): Any = TaskCompletionHelper("IntegrityService")

    /**
     * The bundle is not read, so the restore is the same whatever state was saved.
     */
    override fun onRestore(data: Bundle?) {
        IntegrityManager.getInstance().restore()
    }


    /**
     * Data Type Conversion Functions
     */

    fun bytesToInt(data: ByteArray): Int {
        // Pad array to 4 bytes if necessary
        val padded = ByteArray(4)
        // Input shorter than 4 bytes is zero-padded and bytes past index 3 are ignored, so an
        // empty array gives 0.
        for (i in 0..3) {
            padded[i] = if (i < data.size) data[i] else 0
        }

        // Convert little-endian byte array to int
        val b1 = padded[0].toInt() and 0xFF
        // Kotlin's infix `and` and `shl` share one precedence and bind left to right, so this
        // reads as (byte and 0xFF) shl 8. Bytes [0x01, 0x02] give 1 + 0x200 = 513.
        val b2 = padded[1].toInt() and 0xFF shl 8
        val b3 = padded[2].toInt() and 0xFF shl 16
        val b4 = padded[3].toInt() and 0xFF shl 24

        // The four parts never overlap, so + acts as OR. A top byte of 0x80 or more makes the
        // result negative, and [0, 0, 0, 0x80] gives Int.MIN_VALUE.
        return b1 + b2 + b3 + b4
    }

    /**
     * Error Handling Functions
     *
     * These functions turn errors into detail lists and rethrow fatal errors.
     */

    fun pluginErrorDetails(throwable: Throwable): List<Any?> {
        // Handle Silent exceptions first
        if (throwable is SilentThrowable) {
            // A SilentThrowable reports only its message, with no class name or stack trace. Every
            // branch returns exactly three entries.
            return listOf(
                null,
                throwable.message,
                null
            )
        }

        // For other errors, include class name and stack trace info
        return listOf(
            throwable.javaClass.simpleName,
            throwable.toString(),
            "Cause: ${throwable.cause}, Stacktrace: ${Log.getStackTraceString(throwable)}"
        )
    }

    fun platformErrorDetails(throwable: Throwable): List<Any?> {
        // Handle FlutterError specially
        if (throwable is FlutterError) {
            return listOf(
                throwable.code,
                throwable.message,
                throwable.details
            )
        }

        // For other errors, include class name and stack trace info
        return listOf(
            throwable.javaClass.simpleName,
            throwable.toString(),
            "Cause: ${throwable.cause}, Stacktrace: ${Log.getStackTraceString(throwable)}"
        )
    }

    /**
     * Only these three kinds are rethrown. Any other throwable returns normally, and the caller
     * keeps handling it.
     */
    fun rethrowFatal(error: Throwable) {
        when (error) {
            is VirtualMachineError -> throw error
            is ThreadDeath -> throw error
            is LinkageError -> throw error
        }
    }

    fun channelErrorDetails(throwable: Throwable): List<Any?> {
        // Copy existing details for ApiError2
        if (throwable is ApiError2) {
            return listOf(
                throwable.code,
                throwable.message,
                throwable.details
            )
        }

        // For other errors, include class name and stack trace info
        return listOf(
            throwable.javaClass.simpleName,
            throwable.toString(),
            "Cause: ${throwable.cause}, Stacktrace: ${Log.getStackTraceString(throwable)}"
        )
    }

    /**
     * Details are an empty string, not null.
     */
    fun createChannelError(channel: String): ApiError2 {
        // Create ApiError2 instance with connection error message
        return ApiError2(
            "channel-error",
            "Unable to establish connection on channel: '$channel'.",
            ""
        )
    }

    fun createProxy(target: Any, handler: InvocationCallback): Any {
        // The proxy implements only ProxyInterface, whatever interfaces the target has, and it is
        // defined in the target's class loader.
        return Proxy.newProxyInstance(
            target.javaClass.classLoader,
            arrayOf(ProxyInterface::class.java),
            CallbackProxyHandler(target, handler, false)
        )
    }

    /**
     * Values outside 0..2 throw an IllegalArgumentException with no message.
     */
    fun granularityName(granularity: Int): String = when (granularity) {
        0 -> "GRANULARITY_PERMISSION_LEVEL"
        1 -> "GRANULARITY_COARSE"
        2 -> "GRANULARITY_FINE"
        else -> throw IllegalArgumentException()
    }

    fun highlightQuotes(input: String): SpannableString {
        val spannable = SpannableString(input)

        // Find indices of all quote characters
        val quoteIndices = input.withIndex()
            .filter { it.value == '"' }
            .map { it.index }

        // Process pairs of quotes
        for (i in 0..quoteIndices.size - 1 step 2) {
            // With an odd number of quotes, the last one has no partner and gets no span.
            if (i + 1 < quoteIndices.size) {
                val start = quoteIndices[i]
                // The +1 takes in the closing quote because span ends are exclusive. In `say "hi"`
                // the quotes sit at 4 and 7, so the span covers 4..8, which is `"hi"`.
                val end = quoteIndices[i + 1] + 1
                // EXCLUSIVE_INCLUSIVE means text inserted right after the closing quote also turns
                // cyan.
                spannable.setSpan(
                    ForegroundColorSpan(Color.CYAN),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        }

        return spannable
    }
}
