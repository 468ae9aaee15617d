/*
 * Holds three objects and no kind, so the same instance can serve as a task-queue action, a value
 * producer, a task continuation, a tile-region callback or a failure listener. Each entry point
 * casts first, second and third to its own types. An instance therefore works only through the
 * interface its fields were built for.
 */
package app.events;

import android.app.Activity;

import app.tasks.TaskQueue;

import com.google.android.gms.tasks.Task;
import com.mapbox.bindgen.Expected;
import com.mapbox.common.TileRegionCallback;
import com.mapbox.maps.mapbox_maps.offline.TileStoreController;

import dispatch.DispatchEvent;
import dispatch.DispatchTarget;
import handlers.ActivityTaskHandler;
import kotlin.jvm.functions.Function1;
import listeners.TaskResultListener;
import scheduler.DispatchScheduler;
import tasks.FailureListener;
import tasks.TaskContinuation;
import util.callbacks.ValueRunner;

public final class MultiTaskCallback implements TaskQueue.Action, ValueRunner.Producer, TaskContinuation, TileRegionCallback, FailureListener {

    public final Object first;
    public final Object second;
    public final Object third;

    public MultiTaskCallback(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object produce() {

        // Dispatch is scheduled as a side effect; the null return carries no value back to the
        // caller.
        DispatchScheduler.scheduleDispatch((DispatchScheduler) first, (DispatchTarget) second, (DispatchEvent) third);

        return null;
    }

    @Override
    public final Object then(Task task) {
        // The result comes from m_2.c applied to first and the two Tasks stored in second and
        // third.
        return com.google.firebase.remoteconfig.internal.m_2.c((com.google.firebase.remoteconfig.internal.m_2) first, (Task) second, (Task) third);
    }

    @Override
    public final void invoke(Object o) {
        ((PlayerListener) o).onSessionReady();
    }

    @Override
    public final void onFailure(Exception exception) {
        // The failure's exception is appended after the three stored objects. The handler
        // therefore receives the listener, the activity and the ActivityTaskHandler together.
        ActivityTaskHandler.handleFailure((TaskResultListener) first, (Activity) second, (ActivityTaskHandler) third, exception);
    }

    @Override
    public final void run(Expected result) {
        // first, second and the String third are passed in order, with the tile-region result
        // last.
        TileStoreController.l((TileStoreController) first, (Function1) second, (String) third, result);
    }
}
