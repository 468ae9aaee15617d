/*
 * Queued action for a jump in playback position, storing the event time, a reason code and the old
 * and new positions.
 */
package app.events;

import app.media.PlaybackPlayer;
import app.tasks.ListenerQueue;

public final class PositionDiscontinuityCall implements ListenerQueue.Action {

    public final PlayerListener.EventTime listener;
    public final int reason;
    public final PlaybackPlayer.Position oldPosition;
    public final PlaybackPlayer.Position newPosition;

    public PositionDiscontinuityCall(PlayerListener.EventTime listener, int reason, PlaybackPlayer.Position oldPosition, PlaybackPlayer.Position newPosition) {

        this.listener = listener;
        this.reason = reason;
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }

    @Override
    public final void invoke(final Object caller) {

     // Both listener overloads run in order, the no-argument one first and then the one taking
     // reason. The stored positions and event time are passed to neither.
     final int reason = this.reason;

        ((PlayerListener) caller).onPositionDiscontinuity();
        ((PlayerListener) caller).onPositionDiscontinuity(reason);
    }
}
