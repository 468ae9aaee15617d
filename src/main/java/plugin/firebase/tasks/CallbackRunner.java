/*
 * Completes a MessageResultCallback according to a type code fixed at construction. Type 0
 * completes it at once with a null result. Any other type first passes what
 * FirebaseMessaging.n().k() returns to TaskUtils.await and then completes with null. In both paths
 * an exception is routed to setException instead of escaping run().
 */
package plugin.firebase.tasks;

import com.google.firebase.messaging.FirebaseMessaging;

import async.MessageResultCallback;
import async.TaskUtils;

public final class CallbackRunner implements Runnable {
    public final int type;
    public final MessageResultCallback callback;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                {
                    MessageResultCallback callback = this.callback;
                    // setResult sits inside the try, so a failure while delivering the result is
                    // also reported through setException.
                    try {
                        callback.setResult(null);
                    } catch (Exception e) {
                        callback.setException(e);
                    }
                    return;
                }
            default:
                {
                    MessageResultCallback callback = this.callback;
                    try {
                        // If the await throws, setResult is skipped and only setException runs.
                        TaskUtils.await(FirebaseMessaging.n().k());
                        callback.setResult(null);
                    } catch (Exception e) {
                        callback.setException(e);
                    }
                    return;
                }
        }
    }

    public CallbackRunner(MessageResultCallback callback, int type) {
        this.type = type;
        this.callback = callback;
    }
}
