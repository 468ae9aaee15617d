package com.ld.dashcam.library.interf;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimeoutNetCallBack implements NetCallBackWithTimeout {
    private final NetCallBack callback;
    private ScheduledFuture<?> timeoutFuture;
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
        cancelTimeout();
        callback.onResponseSuccess(response);
    }

    @Override
    public void onResponseError(Object fail) {
        cancelTimeout();
        callback.onResponseError(fail);
    }

    @Override
    public void onTimeout() {
        callback.onResponseError("Timeout after " + TIMEOUT_SECONDS + " seconds");
    }

    private void startTimeout() {
        timeoutFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    private void cancelTimeout() {
        Future<?> timeoutFuture = this.timeoutFuture;
        if (timeoutFuture != null && !timeoutFuture.isCancelled()) {
            this.timeoutFuture.cancel(true);
        }
    }
}
