/*
 * Wraps a task so that its worker is disposed right after a single run.
 */
package app.rx;

final class DisposingRunnable implements Runnable {
    final Runnable task;
    final Scheduler.Worker worker;

    DisposingRunnable(Runnable task, Scheduler.Worker worker) {
        this.task = task;
        this.worker = worker;
    }

    @Override
    public final void run() {
        // The finally block disposes the worker even when the task throws; the exception still
        // propagates to the caller.
        try {
            this.task.run();
        } finally {
            this.worker.dispose();
        }
    }
}
