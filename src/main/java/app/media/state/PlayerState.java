/*
 * Exposes a player's playback state, covering position, duration, buffering, rate, audio levels,
 * repeat count and track info, plus a hook for scale change events and a switch to enable or
 * disable the player.
 */
package app.media.state;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import track.TrackInfo;

public interface PlayerState {
    /**
     * The listener is a Kotlin lambda returning Unit, so it yields nothing back.
     */
    void addListener(@NotNull Function1<? super ScaleChangeListener.Event, Unit> listener);

    int getBufferedPercentage();

    float getBufferedPosition();

    float getBufferFraction();

    float getDuration();

    float getPlaybackRate();

    int getPosition();

    int getRepeatCount();

    int getState();

    float getScale();

    @NotNull TrackInfo getTrackInfo();

    boolean isLooping();

    boolean isPlaying();

    boolean isReady();

    void setEnabled(boolean enabled);

    float getVolumeLevel();

    boolean isMuted();

    float getBalance();

    float getPitch();

    float getLoudness();

    long getTimestamp();

    float getSpeed();
}
