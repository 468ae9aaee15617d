/*
 * Wraps one Android CountDownTimer of ten seconds with one-second ticks and forwards both of its
 * callbacks to the given TimerCallback. The timer is built once in the constructor, and start and
 * cancel act on that same timer.
 */
package com.ld.dashcam.library.utils;

import android.os.CountDownTimer;

/**
 * The discovery timeout: ticks each second and finishes after ten seconds unless cancelled.
 */
public class CountdownTimerUtil {
    private static final long TOTAL_MILLIS = 10000;
    private static final long TICK_MILLIS = 1000;

    public interface TimerCallback {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final CountDownTimer timer;

    public CountdownTimerUtil(TimerCallback callback) {
        timer = new CountDownTimer(TOTAL_MILLIS, TICK_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished counts down from about 10000. Ticks are posted through the
                // looper, so the values are not exact multiples of 1000.
                callback.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        };
    }

    public void start() {
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }
}
