/*
 * Plays an RTSP URL as a live, non-seekable, single-period source whose periods pull frames
 * themselves. The timeline is published synchronously during preparation. Each createPeriod call
 * builds a fresh RtspMediaPeriod from the item's URI, and releasePeriod releases that period to
 * stop its receiver. The nested Factory ignores load-error and DRM settings.
 */
package app.rtsp

import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.BaseMediaSource
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.SinglePeriodTimeline
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

/**
 * Minimal [androidx.media3.exoplayer.source.MediaSource] for `rtsp://` / `rtsps://` URLs.
 */
@OptIn(UnstableApi::class)
class RtspMediaSource(
    private val mediaItem: MediaItem,
) : BaseMediaSource() {

    override fun getMediaItem(): MediaItem = mediaItem

    override fun prepareSourceInternal(mediaTransferListener: TransferListener?) {
        // Unknown duration, dynamic and live, so the player treats the stream as an ongoing
        // broadcast that cannot be sought.
        val timeline = SinglePeriodTimeline(
            /* durationUs= */ C.TIME_UNSET,
            /* isSeekable= */ false,
            /* isDynamic= */ true,
            /* isLive= */ true,
            /* manifest= */ null,
            mediaItem,
        )
        refreshSourceInfo(timeline)
    }

    override fun maybeThrowSourceInfoRefreshError() {}

    /**
     * Throws IllegalStateException when the item has no local URI; the start position is not
     * passed to the period.
     */
    override fun createPeriod(
        id: MediaSource.MediaPeriodId,
        allocator: Allocator,
        startPositionUs: Long,
    ): MediaPeriod =
        RtspMediaPeriod(
            rtspUrl = mediaItem.localConfiguration?.uri?.toString()
                ?: error("RtspMediaSource: MediaItem has no URI"),
            allocator = allocator,
        )

    /**
     * Casts without a check, so it accepts only periods produced by createPeriod.
     */
    override fun releasePeriod(mediaPeriod: MediaPeriod) {
        (mediaPeriod as RtspMediaPeriod).release()
    }

    override fun releaseSourceInternal() {}

    class Factory : MediaSource.Factory {
        override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory =
            this

        override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource.Factory =
            this

        override fun getSupportedTypes(): IntArray = intArrayOf(C.CONTENT_TYPE_RTSP)

        override fun createMediaSource(mediaItem: MediaItem): MediaSource =
            RtspMediaSource(mediaItem)
    }
}
