/*
 * Picks a media source factory for each item by URI scheme: rtsp and rtsps items go to the first
 * factory and all others to the second. Configuration calls are forwarded to both factories, so
 * either path gets the same settings, and each setter returns this wrapper for chaining.
 */
package app.rtsp

import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

/**
 * Routes RTSP URIs to [rtspFactory] and everything else to [fallbackFactory].
 */
@OptIn(UnstableApi::class)
class RtspFallbackFactory(
    private val rtspFactory: MediaSource.Factory,
    private val fallbackFactory: MediaSource.Factory,
) : MediaSource.Factory {

    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory {
        rtspFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
        fallbackFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
        return this
    }

    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource.Factory {
        rtspFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)
        fallbackFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)
        return this
    }

    /**
     * Concatenates both arrays without removing duplicates, so a type that both factories support
     * appears twice.
     */
    override fun getSupportedTypes(): IntArray =
        rtspFactory.supportedTypes + fallbackFactory.supportedTypes

    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        val scheme = mediaItem.localConfiguration?.uri?.scheme?.lowercase()
        return if (scheme == "rtsp" || scheme == "rtsps") {
            rtspFactory.createMediaSource(mediaItem)
        } else {
            fallbackFactory.createMediaSource(mediaItem)
        }
    }
}
