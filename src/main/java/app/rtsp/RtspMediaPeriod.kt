/*
 * Turns an RTSP session into one media3 track. prepare starts a daemon thread that connects, reads
 * interleaved RTP frames and feeds matching video packets to a depacketizer, which calls back
 * onFormat and onSample on this FrameSink. Samples go into one shared SampleQueue that every
 * stream from selectTracks reads. Player callbacks are posted to the handler's looper instead of
 * running on the receiver thread, and preparation completes only when the first format arrives.
 */
package app.rtsp

import android.os.Handler
import android.os.Looper
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.UnstableApi
import androidx.media3.decoder.DecoderInputBuffer
import androidx.media3.exoplayer.FormatHolder
import androidx.media3.exoplayer.LoadingInfo
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.SampleQueue
import androidx.media3.exoplayer.source.SampleStream
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.Allocator
import java.io.IOException

/**
 * Pulls RTSP video frames on a background thread and exposes them as a single decodable track.
 */
@OptIn(UnstableApi::class)
class RtspMediaPeriod(
    private val rtspUrl: String,
    allocator: Allocator,
) : MediaPeriod, FrameSink {

    /**
     * Bound to the looper of the thread that constructs the period, or to the main looper if that
     * thread has none; posts from the receiver thread run there.
     */
    private val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

    /**
     * One queue holds every video sample and backs all streams handed out by selectTracks.
     */
    private val sampleQueue: SampleQueue =
        SampleQueue.createWithoutDrm(allocator)
            .apply { setUpstreamFormatChangeListener(NoOpFormatListener) }

    private var callback: MediaPeriod.Callback? = null
    private var client: RtspClient? = null
    private var receiverThread: Thread? = null

    @Volatile private var cancelled = false
    @Volatile private var loadError: IOException? = null
    @Volatile private var sourceReady = false
    @Volatile private var loadingFinished = false
    @Volatile private var trackGroups: TrackGroupArray? = null
    @Volatile private var firstTimestampUs: Long = C.TIME_UNSET

    override fun prepare(callback: MediaPeriod.Callback, positionUs: Long) {
        this.callback = callback
        val c = RtspClient(rtspUrl)
        client = c
        // Daemon so that a lingering receiver does not keep the process alive; onPrepared is
        // deferred until the depacketizer reports a format.
        receiverThread = Thread({ receiveLoop(c) }, "RtspReceiver").apply {
            isDaemon = true
            start()
        }
    }

    private fun receiveLoop(client: RtspClient) {
        try {
            val session = client.connect()
            val video = session.sdp.video
            val depacketizer = H264Depacketizer(
                sink = this,
                spsNal = video?.sps,
                ppsNal = video?.pps,
            )
            val reader = InterleavedFrameReader(session.rtpInput)
            while (!cancelled) {
                val frame = reader.readInterleavedFrame()
                // Frames on other interleaved channels are skipped, and so are payloads the RTP
                // parser rejects by returning null.
                if (frame.channel != session.interleavedChannel) continue
                val packet = RtpPacket.PARSER.parse(frame.data, frame.length) ?: continue
                // Only packets whose payload type matches the SDP video entry reach the
                // depacketizer; with no video in the SDP, every packet is dropped and preparation
                // never completes.
                if (video != null && packet.payloadType == video.payloadType) {
                    depacketizer.handlePacket(packet)
                }
            }
        } catch (e: Exception) {
            // After release sets cancelled, failures caused by closing or interrupting are not
            // recorded; other failures are wrapped as IOException for maybeThrowPrepareError and
            // the streams.
            if (!cancelled) {
                loadError = e as? IOException ?: IOException(e)
                handler.post {}
            }
        } finally {
            runCatching { client.close() }
            // Once set, the buffered position reports end of source, isLoading turns false and the
            // queue treats its last sample as final.
            loadingFinished = true
        }
    }

    private fun notifyLoadingRequested() {
        callback?.onContinueLoadingRequested(this)
    }

    private fun notifyPrepared() {
        if (!sourceReady) {
            sourceReady = true
            callback?.onPrepared(this)
        }
    }

    // FrameSink (called on receiver thread)
    override fun onFormat(format: Format) {
        sampleQueue.format(format)
        // Only the first format builds the track group and triggers onPrepared; later formats
        // still update the queue.
        if (trackGroups == null) {
            trackGroups = TrackGroupArray(TrackGroup("", format))
            handler.post { notifyPrepared() }
        }
    }

    override fun onSample(data: ByteArray, presentationTimeUs: Long, isKeyFrame: Boolean) {
        if (firstTimestampUs == C.TIME_UNSET) {
            firstTimestampUs = presentationTimeUs
        }
        // Rebases to the first sample: if the first timestamp is 5,000,000 us, a sample at
        // 5,033,333 becomes 33,333, and any earlier timestamp clamps to 0.
        val timeUs = (presentationTimeUs - firstTimestampUs).coerceAtLeast(0)
        val holder = ParsableByteArray(data)
        // The whole frame is written, then committed as one sample of data.size bytes that ends at
        // the current write position.
        sampleQueue.sampleData(holder, data.size, 0)
        sampleQueue.sampleMetadata(timeUs, if (isKeyFrame) C.BUFFER_FLAG_KEY_FRAME else 0, data.size, 0, null)
        handler.post { notifyLoadingRequested() }
    }

    override fun seekToUs(positionUs: Long): Long = positionUs

    override fun getAdjustedSeekPositionUs(positionUs: Long, seekParameters: SeekParameters): Long =
        positionUs

    /**
     * Always true, because the receiver thread drives loading, not the player's load requests.
     */
    override fun continueLoading(loadingInfo: LoadingInfo): Boolean = true

    override fun getBufferedPositionUs(): Long {
        if (loadingFinished) return C.TIME_END_OF_SOURCE
        val largest = sampleQueue.largestQueuedTimestampUs
        // An empty queue reports Long.MIN_VALUE, which maps to position 0 here.
        return if (largest == Long.MIN_VALUE) 0L else largest
    }

    override fun getNextLoadPositionUs(): Long = getBufferedPositionUs()

    override fun getTrackGroups(): TrackGroupArray =
        trackGroups ?: TrackGroupArray.EMPTY

    override fun selectTracks(
        selections: Array<out ExoTrackSelection?>,
        mayRetainStreamFlags: BooleanArray,
        streams: Array<SampleStream?>,
        streamResetFlags: BooleanArray,
        positionUs: Long,
    ): Long {
        // Drops streams that are deselected or may not be kept, then gives each selection that has
        // no stream a new one over the shared queue and flags it as reset.
        for (i in selections.indices) {
            val selection = selections[i]
            val stream = streams[i]
            if (stream != null && (selection == null || !mayRetainStreamFlags[i])) {
                streams[i] = null
            }
            if (streams[i] == null && selection != null) {
                streams[i] = RtspSampleStream()
                streamResetFlags[i] = true
            }
        }
        return positionUs
    }

    override fun discardBuffer(positionUs: Long, toKeyframe: Boolean) {
        sampleQueue.discardTo(positionUs, toKeyframe, false)
    }

    override fun reevaluateBuffer(positionUs: Long) {}

    override fun isLoading(): Boolean = !loadingFinished

    override fun maybeThrowPrepareError() {
        loadError?.let { throw it }
    }

    override fun readDiscontinuity(): Long = C.TIME_UNSET

    fun release() {
        // Set before interrupting and closing, so the receive loop's catch sees the cancellation
        // and records no error.
        cancelled = true
        receiverThread?.interrupt()
        receiverThread = null
        runCatching { client?.close() }
        client = null
        sampleQueue.release()
    }

    private inner class RtspSampleStream : SampleStream {
        /**
         * Passing loadingFinished lets the stream report ready, and lets reads signal end of
         * stream, once reception has stopped.
         */
        override fun isReady(): Boolean = sampleQueue.isReady(loadingFinished)

        override fun maybeThrowError() {
            loadError?.let { throw it }
        }

        override fun readData(
            formatHolder: FormatHolder,
            buffer: DecoderInputBuffer,
            readFlags: Int,
        ): Int = sampleQueue.read(formatHolder, buffer, readFlags, loadingFinished)

        override fun skipData(positionUs: Long): Int {
            val skipCount = sampleQueue.getSkipCount(positionUs, loadingFinished)
            sampleQueue.skip(skipCount)
            return skipCount
        }
    }
}
