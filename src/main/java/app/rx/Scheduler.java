/*
 * Base scheduler that runs work on workers it creates. One-shot schedule wraps the task so its
 * worker is disposed after the run. schedulePeriodically drives a self-rescheduling PeriodicTask
 * that recomputes its delay after each run. Time comes from the wall clock in Worker.now. A drift
 * tolerance, read once from a system property, decides when a periodic schedule is re-anchored.
 */
package app.rx;

import app.disposables.DisposableResource;
import app.disposal.DisposableSlot;
import app.disposal.DisposedState;
import app.errors.ExceptionWrapper;
import app.platform.PluginHelpers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public abstract class Scheduler {
    static final long driftToleranceNanos;

    static {
        // Reads rx2.scheduler.drift-tolerance in minutes, with a default of 15, and converts it to
        // nanoseconds.
        driftToleranceNanos = TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15l));
    }

    public abstract Worker createWorker();

    public DisposableResource scheduleDirect(Runnable run) {
        return schedule(run);
    }

    public DisposableResource schedule(Runnable run) {
        // Each call gets its own worker; returning it lets the caller cancel the task by disposing
        // the worker.
        Worker w = createWorker();
        DisposingRunnable deferred = new DisposingRunnable(run, w);
        w.scheduleDelayed(deferred, 0l, TimeUnit.NANOSECONDS);
        return w;
    }

    public DisposableResource schedulePeriodically(Runnable run, long initialDelay, long period, TimeUnit unit) {
        final Worker w = createWorker();

        final ScheduledRunnable sr = new ScheduledRunnable(run, w);

        Objects.requireNonNull(w);
        // first will hold the handle of the first scheduled run. mar is built with first and is
        // the container that PeriodicTask replaces on each reschedule.
        DisposableSlot first = new DisposableSlot();
        DisposableSlot mar = new DisposableSlot(first);

        long periodInNanoseconds = unit.toNanos(period);

        long firstNowNanoseconds = w.now(TimeUnit.NANOSECONDS);
        // The start is anchored once: now 1000 ns with initialDelay 500 ns gives startTime 1500,
        // and later ticks aim at 1500 plus n periods.
        long firstStartInNanoseconds = firstNowNanoseconds + unit.toNanos(initialDelay);

        DisposableResource d = w.scheduleDelayed(w.new PeriodicTask(firstStartInNanoseconds, sr, firstNowNanoseconds, mar, periodInNanoseconds), initialDelay, unit);
        // Unless the first scheduling came back already disposed, its handle is stored in first
        // and d becomes mar.
        if (d != DisposedState.INSTANCE) {
            first.replace(d);
            d = mar;
        }

        // A disposed first schedule is returned as is. Otherwise the caller gets sr, whose dispose
        // sets its flag and disposes the worker.
        if (d == DisposedState.INSTANCE) {
            return d;
        }
        return sr;
    }

    /**
     * Skips its task once disposed. On a non-fatal exception it disposes the worker and then
     * rethrows the wrapped error.
     */
    static final class ScheduledRunnable
            implements Runnable, DisposableResource {
        final Runnable task;
        final Worker worker;
        /**
         * Volatile, so a dispose on another thread is seen by the next run.
         */
        volatile boolean disposed;

        ScheduledRunnable(Runnable task, Worker worker) {
            this.task = task;
            this.worker = worker;
        }

        @Override
        public final void dispose() {
            this.disposed = true;
            this.worker.dispose();
        }

        @Override
        public final boolean isDisposed() {
            return this.disposed;
        }

        @Override
        public final void run() {
            if (this.disposed) {
                return;
            }
            try {
                this.task.run();
            } catch (Throwable ex) {
                PluginHelpers.rethrowFatal(ex);
                this.worker.dispose();
                throw ExceptionWrapper.wrap(ex);
            }
        }
    }

    public static abstract class Worker
            implements DisposableResource {
        /**
         * Wall-clock milliseconds converted to unit, so nanosecond readings only have millisecond
         * precision.
         */
        public final long now(TimeUnit unit) {
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        public DisposableResource schedule(Runnable run) {
            return this.scheduleDelayed(run, 0l, TimeUnit.NANOSECONDS);
        }

        public abstract DisposableResource scheduleDelayed(Runnable run, long delay, TimeUnit unit);

        /**
         * An inner class, so it can call the enclosing worker's now and scheduleDelayed.
         */
        final class PeriodicTask implements Runnable {

            final Runnable task;

            final DisposableSlot container;

            final long period;

            /**
             * Time of the previous reschedule, used to detect clock jumps.
             */
            long lastTime;

            long startTime;

            /**
             * Number of ticks scheduled so far; the normal path computes each tick from startTime
             * and this count.
             */
            long count;

            PeriodicTask(long firstStartInNanoseconds, Runnable task, long now, DisposableSlot mar, long periodInNanoseconds) {
                this.task = task;
                this.container = mar;
                this.period = periodInNanoseconds;
                this.lastTime = now;
                this.startTime = firstStartInNanoseconds;
            }

            @Override
            public void run() {
                // The task runs before the disposal check. If it throws, the exception leaves run
                // and no further tick is scheduled.
                task.run();

                if (!container.isDisposed()) {
                    long nextTick;

                    long nowNanoseconds = now(TimeUnit.NANOSECONDS);

                    // If the clock moved outside the drift tolerance, re-anchor the schedule at the current time.
                    if (nowNanoseconds + driftToleranceNanos < lastTime || nowNanoseconds >= lastTime + period + driftToleranceNanos) {
                        // Re-anchoring example: period 100, count 3 rising to 4, now 5000 gives
                        // nextTick 5100 and startTime 5100 - 400 = 4700.
                        nextTick = nowNanoseconds + period;
                        startTime = nextTick - (period * ++count);
                    } else {
                        // Keeps ticks on a fixed grid: startTime 1500, period 100, count 0 rising
                        // to 1 gives nextTick 1600, so a late run shortens the next delay instead
                        // of accumulating lag.
                        nextTick = startTime + ((++count) * period);
                    }
                    lastTime = nowNanoseconds;

                    // The delay can be zero or negative when a run ends after nextTick; it is
                    // passed on unchanged.
                    long delay = nextTick - nowNanoseconds;
                    TimeUnit unit = TimeUnit.NANOSECONDS;

                    // The newest schedule handle goes into the container, so disposing it through
                    // mar cancels the pending tick.
                    container.replace(scheduleDelayed(this, delay, unit));
                }
            }
        }
    }
}
