/*
 * Defines the callbacks that the event classes in this package call from their invoke methods,
 * each an empty default so an implementer overrides only what it needs. Several callbacks are
 * deprecated, and some event classes fire one of these just before a newer callback, always in
 * that fixed order. EventSet bundles a group of event ids with one EventTime per id, keeping only
 * the ids it is given. EventTime is an immutable ten-value snapshot with value equality.
 */
package app.events;

import android.util.SparseArray;

import media.CommandSet;
import media.EventFlags;
import media.MediaTimeline;
import media.PlaybackFailure;
import media.PlayerInstance;
import playback.FragmentEventHolder;
import source.MediaDetails;
import source.MediaSourceInfo;
import util.HudCallback;

import java.util.Arrays;
import java.util.Objects;

/**
 * Because each method has an empty body, a listener without an override for an event receives it
 * silently with no error.
 */
public interface PlayerListener {

    default void onPlayerIdle() {}
    default void onPositionEvent(EventTime eventTime, int reason, long totalBufferedDurationMs) {}
    default void onLoadStarted() {}
    default void onSeekCompleted() {}

    /**
     * EnabledStateEvent kind 0 calls this deprecated callback alone, with no newer counterpart
     * fired alongside it.
     */
    @Deprecated
    default void onRendererEnabled() {}

    default void onRendererReady() {}
    default void onRendererDisabled() {}
    default void onAudioSinkUnderrun() {}
    /**
     * Receives the player along with an EventSet of event ids and their times.
     */
    default void onEventsDispatched(PlayerInstance player, EventSet eventSet) {}
    default void onMetadataAvailable() {}
    default void onTracksChanged() {}

    @Deprecated
    default void onLegacyTracks() {}

    default void onVideoFrameDropped() {}
    default void onSurfaceSizeChanged() {}
    default void onDrmSessionAcquired() {}
    default void onDrmSessionReleased() {}
    default void onDownstreamDiscarded() {}
    default void onRendererReset() {}
    default void onAudioUnderflow() {}
    default void onPlaybackParamsChanged() {}
    default void onLoadCompleted() {}
    default void onLoadErrorAttempt() {}
    default void onLoadCanceled() {}
    default void onPlaybackSuppressionChanged() {}
    default void onSkipSilenceChanged() {}

    @Deprecated
    default void onLegacyVideoSize() {}

    default void onVideoSizeChanged() {}
    default void onMediaItemUpdate(FragmentEventHolder fragmentEventHolder) {}
    default void onPlayerReleased() {}
    /**
     * LoadErrorEvent supplies this argument from its field named cause.
     */
    default void onLoadError(MediaDetails mediaLoadData) {}
    default void onAvailableCommandsChanged(CommandSet commands) {}
    default void onDrmKeysRestored() {}
    default void onDroppedFramesReported() {}
    default void onIsPlayingChanged(PlaybackFailure playbackFailure) {}
    default void onSeekStarted() {}
    default void onDecoderInitialized() {}
    default void onDecoderReleased() {}

    @Deprecated
    default void onLegacyPlayerError() {}

    default void onAudioDecoderInitialized() {}
    default void onAudioInputFormatChanged() {}
    default void onVideoEnabled() {}
    /**
     * MultiEventHandler kind 3 passes its two stored objects here.
     */
    default void onMediaLoadStarted(EventTime event, MediaDetails mediaLoadData) {}

    @Deprecated
    default void onLegacyLoadingChanged() {}

    default void onBandwidthEstimateUpdated() {}
    default void onRepeatModeChanged() {}

    @Deprecated
    default void onLegacyTimelineChange() {}

    default void onShuffleModeChanged() {}

    @Deprecated
    default void onPositionDiscontinuity() {}

    /**
     * Overloads the deprecated no-argument onPositionDiscontinuity. Overriding one does not
     * override the other, so a listener wanting both forms must implement each.
     */
    default void onPositionDiscontinuity(int reason) {}
    default void onRenderedFirstFrame() {}

    @Deprecated
    default void onLegacyVideoDecoder() {}

    default void onPlayerErrorCleared() {}
    default void onAudioPositionAdvancing() {}
    default void onSessionExpired() {}

    @Deprecated
    default void onLegacyAudioDecoder() {}

    default void onPlaybackPaused() {}
    default void onVolumeChanged() {}

    @Deprecated
    default void onLegacyDrmError() {}

    default void onSurfaceChanged() {}
    default void onPlaybackResumed() {}
    default void onSeekProcessed() {}

    @Deprecated
    default void onLegacyDroppedFrames() {}

    default void onIsLoadingChanged() {}
    default void onPlaybackSuppressed() {}
    default void onPositionReset() {}
    default void onDrmSessionAcquiredPrep() {}
    default void onSessionReady() {}
    default void onVideoInputFormatChanged() {}

    /**
     * Read-only pairing of event ids with their EventTime; the id set decides which times are
     * kept.
     */
    final class EventSet {

        private final EventFlags flagSet;
        private final SparseArray<EventTime> eventTimes;

        /**
         * Walks flagSet and copies each id's time from eventTimes. Times for ids not in flagSet
         * are dropped, and a flagged id with no time throws NullPointerException. For example,
         * flags 3 and 7 with times stored under 3, 5 and 7 keep only 3 and 7, while flags 3 and 9
         * with the same map fail on 9. An empty flagSet never reads eventTimes.
         */
        public EventSet(EventFlags flagSet, SparseArray<EventTime> eventTimes) {
            this.flagSet = flagSet;
            // Capacity equals the id count; append is cheapest when ids arrive in increasing order
            // but stays correct otherwise.
            SparseArray<EventTime> eventTimesCopy = new SparseArray<>(flagSet.size());
            for (int i = 0; i < flagSet.size(); ++i) {
                int eventFlag = flagSet.get(i);
                eventTimesCopy.append(eventFlag, Objects.requireNonNull(eventTimes.get(eventFlag)));
            }
            this.eventTimes = eventTimesCopy;
        }

        public final boolean containsEvent(int event) {
            return flagSet.contains(event);
        }

        /**
         * Takes a position from 0 to size() minus 1 and returns the id there. Pass that id, not
         * the position, to getEventTime.
         */
        public final int eventIdAt(int index) {
            return flagSet.get(index);
        }

        /**
         * Throws NullPointerException instead of returning null when the id was not in the set, so
         * call containsEvent first when unsure.
         */
        public final EventTime getEventTime(int event) {
            return Objects.requireNonNull(eventTimes.get(event));
        }

        public final int size() {
            return flagSet.size();
        }
    }

    /**
     * Immutable record of ten values. Timeline, windowIndex, mediaPeriodId and eventPositionMs
     * have a parallel group named with a current prefix, and realtimeMs, totalBufferedDurationMs
     * and currentPositionMs complete the set.
     */
    final class EventTime {

        public final long realtimeMs;
        public final MediaTimeline timeline;
        public final int windowIndex;
        public final MediaSourceInfo.PeriodId mediaPeriodId;
        public final long eventPositionMs;
        public final MediaTimeline currentTimeline;
        public final int currentWindowIndex;
        public final MediaSourceInfo.PeriodId currentMediaPeriodId;
        public final long totalBufferedDurationMs;
        public final long currentPositionMs;

        public EventTime(long realtimeMs, MediaTimeline timeline, int windowIndex,
                         MediaSourceInfo.PeriodId mediaPeriodId, long eventPositionMs,
                         MediaTimeline currentTimeline, int currentWindowIndex,
                         MediaSourceInfo.PeriodId currentMediaPeriodId,
                         long totalBufferedDurationMs, long currentPositionMs) {
            this.realtimeMs = realtimeMs;
            this.timeline = timeline;
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
            this.eventPositionMs = eventPositionMs;
            this.currentTimeline = currentTimeline;
            this.currentWindowIndex = currentWindowIndex;
            this.currentMediaPeriodId = currentMediaPeriodId;
            this.totalBufferedDurationMs = totalBufferedDurationMs;
            this.currentPositionMs = currentPositionMs;
        }

        /**
         * Value equality over all ten fields. The exact-class test behaves like instanceof here
         * because EventTime is final.
         */
        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o != null && EventTime.class == o.getClass()) {
                EventTime eventTime = (EventTime) o;

                // The six primitive fields are compared first. HudCallback.areEqual therefore runs
                // on the four reference fields only after every primitive matches.
                return this.realtimeMs == eventTime.realtimeMs &&
                        this.windowIndex == eventTime.windowIndex &&
                        this.eventPositionMs == eventTime.eventPositionMs &&
                        this.currentWindowIndex == eventTime.currentWindowIndex &&
                        this.totalBufferedDurationMs == eventTime.totalBufferedDurationMs &&
                        this.currentPositionMs == eventTime.currentPositionMs &&
                        HudCallback.areEqual(this.timeline, eventTime.timeline) &&
                        HudCallback.areEqual(this.mediaPeriodId, eventTime.mediaPeriodId) &&
                        HudCallback.areEqual(this.currentTimeline, eventTime.currentTimeline) &&
                        HudCallback.areEqual(this.currentMediaPeriodId, eventTime.currentMediaPeriodId);
            } else {
                return false;
            }
        }

        @Override
        public final int hashCode() {
            // Hashes the same ten fields that equals compares, in declaration order.
            // Arrays.hashCode counts a null element as 0, so null timelines or period ids do not
            // throw.
            return Arrays.hashCode(new Object[]{Long.valueOf(this.realtimeMs), this.timeline,
                    Integer.valueOf(this.windowIndex), this.mediaPeriodId,
                    Long.valueOf(this.eventPositionMs), this.currentTimeline,
                    Integer.valueOf(this.currentWindowIndex), this.currentMediaPeriodId,
                    Long.valueOf(this.totalBufferedDurationMs), Long.valueOf(this.currentPositionMs)});
        }
    }
}
