/*
 * Wraps a NetCallBack so a reply and a deadline race, and a reply that arrives after the timer has
 * fired is dropped. Construction starts a one-shot timer on a private single-thread scheduler. The
 * response methods first try to cancel that timer and forward only if the cancel succeeds. The
 * timer task instead forwards a timeout message through onResponseError.
 */
package com.ld.dashcam.library.interf;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimeoutNetCallBack implements NetCallBackWithTimeout {
    private final NetCallBack callback;
    private ScheduledFuture<?> timeoutFuture;
    /**
     * Default deadline of 10 seconds; the two-argument constructor overwrites it before the timer
     * is scheduled, so that order must stay.
     */
    private int TIMEOUT_SECONDS = 10;
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public TimeoutNetCallBack(NetCallBack callback) {
        this.callback = callback;
        startTimeout();
    }

    public TimeoutNetCallBack(NetCallBack callback, int out) {
        this.callback = callback;
        TIMEOUT_SECONDS = out;
        startTimeout();
    }

    @Override
    public void onResponseSuccess(Object response) {
        if (!cancelTimeout()) return;
        callback.onResponseSuccess(response);
    }

    @Override
    public void onResponseError(Object fail) {
        if (!cancelTimeout()) return;
        callback.onResponseError(fail);
    }

    @Override
    public void onTimeout() {
        // Reached only from the timer task and bypasses cancelTimeout; with the default the
        // wrapped callback gets "Timeout after 10 seconds".
        callback.onResponseError("Timeout after " + TIMEOUT_SECONDS + " seconds");
    }

    private void startTimeout() {
        timeoutFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // Shutting down first lets the scheduler thread end after this task; startTimeout
                // runs once per instance, so nothing else is ever queued.
                scheduler.shutdown();
                onTimeout();
            }
        }, TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /** False once the timeout has fired (or a reply came before), so each call gets one reply. */
    private synchronized boolean cancelTimeout() {
        Future<?> timeoutFuture = this.timeoutFuture;
        scheduler.shutdown();
        return timeoutFuture != null && timeoutFuture.cancel(false);
    }
}
