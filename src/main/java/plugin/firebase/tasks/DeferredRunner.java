/*
 * Runs one of two jobs chosen by the type code. Type 0 completes the callback with a new
 * FirebasePluginHandler.Response and routes any exception to setException. Any other type hands
 * target and callback to FirebasePluginHandler.runTask. Type 0 never reads target.
 */
package plugin.firebase.tasks;

import async.MessageResultCallback;

public final class DeferredRunner implements Runnable {
    public final int type;
    public final FirebasePluginHandler target;
    public final MessageResultCallback callback;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                {
                    MessageResultCallback callback = this.callback;
                    try {
                        callback.setResult(new FirebasePluginHandler.Response());
                    } catch (Exception e) {
                        callback.setException(e);
                    }
                    return;
                }
            default:
                // There is no try block here, so any exception from runTask propagates out of
                // run().
                FirebasePluginHandler.runTask(this.target, this.callback);
                return;
        }
    }

    public DeferredRunner(FirebasePluginHandler target, MessageResultCallback callback, int type) {
        this.type = type;
        this.target = target;
        this.callback = callback;
    }
}
