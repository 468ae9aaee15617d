/*
 * Records a failed load: its event time, load details, media details, the IOException and whether
 * it was canceled. On invoke it reports the media details to a PlayerListener through onLoadError.
 */
package app.events;

import app.tasks.TaskQueue;

import source.LoadDetails;
import source.MediaDetails;

import java.io.IOException;

public final class LoadErrorEvent implements TaskQueue.Action {

    public final PlayerListener.EventTime eventTime;
    public final LoadDetails loadInfo;
    public final MediaDetails cause;
    public final IOException ioException;
    public final boolean wasCanceled;

    public LoadErrorEvent(
            PlayerListener.EventTime eventTime,
            LoadDetails loadInfo,
            MediaDetails cause,
            IOException ioException,
            boolean wasCanceled
    ) {
        this.eventTime = eventTime;
        this.loadInfo = loadInfo;
        this.cause = cause;
        this.ioException = ioException;
        this.wasCanceled = wasCanceled;
    }

    /**
     * o must be a PlayerListener; any other object throws ClassCastException before the callback
     * runs.
     */
    @Override
    public final void invoke(Object o) {
        ((PlayerListener) o).onLoadError(cause);
    }
}
