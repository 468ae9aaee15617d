/*
 * Queued action carrying an event time, track data and a phase number. Its invoke() casts the
 * caller to PlayerListener and calls onAudioSinkUnderrun with none of them.
 */
package app.events;

import app.media.TrackData;
import app.tasks.ListenerQueue;

public final class TracksCall implements ListenerQueue.Action {

    public final PlayerListener.EventTime listener;
    public final TrackData playerTracks;
    public final int phase;

    public TracksCall(PlayerListener.EventTime listener, TrackData playerTracks, int phase) {

        this.listener = listener;
        this.playerTracks = playerTracks;
        this.phase = phase;
    }

    @Override
    public final void invoke(Object caller) {

        ((PlayerListener) caller).onAudioSinkUnderrun();
    }
}
