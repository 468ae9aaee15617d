package app.g711

import android.os.Handler
import android.os.Looper
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import io.flutter.plugin.common.EventChannel
import java.util.concurrent.atomic.AtomicLong

/**
 * Tracks network download speed by listening to data transfers.
 * It polls the total transferred bytes every second to calculate the speed
 * and sends the result to an event sink.
 */
class NetworkSpeedTracker : TransferListener {

    // The total bytes transferred. AtomicLong is used for thread-safe
    // updates from the transfer callback thread.
    private val totalBytes = AtomicLong(0L)
    private var lastBytes = 0L
    private var active = false
    private var eventSink: EventChannel.EventSink? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * This is the polling task that runs every second on the main thread
     * to calculate and report the speed.
     */
    private val pollTask = object : Runnable {
        override fun run() {
            // A poll that is already queued when stopping does nothing and does not reschedule
            // itself, which ends the loop.
            if (!active) return

            val currentTotal = totalBytes.get()
            // Polls run about one second apart, so the change since the last poll is reported as
            // bytes per second. A negative change is reported as 0.
            val bytesSinceLastCheck = currentTotal - lastBytes
            val bytesPerSecond =
                if (bytesSinceLastCheck < 0) 0L else bytesSinceLastCheck
            lastBytes = currentTotal

            eventSink?.success(
                mapOf(
                    "type" to "network_speed",
                    "payload" to mapOf(
                        "bytes_per_second" to bytesPerSecond,
                        "total_bytes" to currentTotal
                    ),
                    "timestamp_ms" to System.currentTimeMillis()
                )
            )

            // Schedule the next poll after 1000ms (1 second)
            mainHandler.postDelayed(this, 1000)
        }
    }

    // Callback called when bytes are transferred.
    override fun onBytesTransferred(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int) {
        // We only count bytes that were transferred over the network.
        if (isNetwork) {
            // This runs on the transfer callback thread while the poll reads on the main thread,
            // hence the atomic add.
            totalBytes.addAndGet(bytesTransferred.toLong())
        }
    }

    // We don't need to implement the other callbacks for this use case.
    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {}
    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {}
    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {}

    /**
     * Starts polling for network speed updates and sends them to the given sink.
     * @param eventSink The Flutter [EventChannel.EventSink] to send the event map to.
     */
    fun startSpeedUpdates(eventSink: EventChannel.EventSink) {
        this.eventSink = eventSink
        // Setting the baseline to the current total means the first report covers only bytes since
        // this start.
        this.lastBytes = totalBytes.get() // Reset for this session
        // This is set before posting so the first poll does not return early.
        active = true
        // Start the first poll immediately; a poll chain from an earlier listen is replaced, not doubled
        mainHandler.removeCallbacks(pollTask)
        mainHandler.post(pollTask)
    }

    /**
     * Stops polling for network speed updates.
     */
    fun stopSpeedUpdates() {
        // Clearing the flag stops a poll that is already running from rescheduling itself.
        active = false
        // Remove any pending poll tasks to stop the loop
        mainHandler.removeCallbacks(pollTask)
        // After this, any remaining poll sends nothing because the sink is null.
        eventSink = null
    }
}
