/*
 * Adapts a completed Play services Task to a j_2.d_2 callback. On success the task result goes to
 * callback.a. On failure callback.b receives a plugin tag, a message and an optional details map.
 * Type 0 reports failures with no details. Other types sort the exception into a code/message map.
 * The listener keeps no state beyond its two final fields.
 */
package plugin.firebase.tasks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.flutter.plugin.common.j_2;

import remoteconfig.InternalFetchException;
import remoteconfig.ThrottledException;
import remoteconfig.ServerErrorException;

import java.util.HashMap;

public final class FetchCompleteListener implements OnCompleteListener {
    public final int type;
    public final j_2.d_2 callback;

    // Type 0 reports a plain task result, any other type reports a remote config fetch result.
    @Override
    public final void onComplete(Task task) {
        switch (this.type) {
            case 0:
                {
                    j_2.d_2 callback = this.callback;
                    if (task.isSuccessful()) {
                        // getResult is read only after isSuccessful returns true; on a failed task
                        // it would throw instead of returning.
                        callback.a(task.getResult());
                    } else {
                        Throwable error = task.getException();
                        // A failed task with no exception falls back to the fixed text, and the
                        // third argument is always null on this path.
                        callback.b("firebase_analytics",
                                error != null ? error.getMessage() : "An unknown error occurred", null);
                    }
                    return;
                }
            default:
                {
                    j_2.d_2 callback = this.callback;
                    if (task.isSuccessful()) {
                        callback.a(task.getResult());
                    } else {
                        Throwable error = task.getException();
                        // The instanceof checks run in order, and errorDetails always gets a code.
                        // A null exception fails every check, so it lands in the unknown branch
                        // with a null top-level message.
                        HashMap errorDetails = new HashMap();
                        String message;
                        if (error instanceof ThrottledException) {
                            errorDetails.put("code", "throttled");
                            message = "frequency of requests exceeds throttled limits";
                            errorDetails.put("message", message);
                        } else if (error instanceof InternalFetchException) {
                            errorDetails.put("code", "internal");
                            message = "internal remote config fetch error";
                            errorDetails.put("message", message);
                        } else if (error instanceof ServerErrorException) {
                            // Keeps the exception's own message, unlike the other branches. If the
                            // cause's message contains "Forbidden", the code is overwritten, so a
                            // cause message "403 Forbidden" yields code forbidden.
                            errorDetails.put("code", "remote-config-server-error");
                            errorDetails.put("message", error.getMessage());
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                message = cause.getMessage();
                                if (message != null && message.contains("Forbidden")) {
                                    errorDetails.put("code", "forbidden");
                                }
                            }
                        } else {
                            errorDetails.put("code", "unknown");
                            message = "unknown remote config error";
                            errorDetails.put("message", message);
                        }
                        // The top-level message is the raw exception message; the fixed texts
                        // above only fill the details map.
                        callback.b("firebase_remote_config", error != null ? error.getMessage() : null, errorDetails);
                    }
                    return;
                }
        }
    }

    public FetchCompleteListener(j_2.d_2 callback, int type) {
        this.type = type;
        this.callback = callback;
    }
}
