/*
 * Runs one of four jobs over three untyped Object slots, whose meaning and casts depend on the
 * type code. Types 0 and 2 cast the slots to a handler, a Map and a MessageResultCallback for
 * FirebasePluginHandler.applyArguments and SettingsHandler.applySettings. Type 1 reads them as an
 * app name, a Boolean and a completion callback. Every other type forwards them to
 * EventDispatcher.dispatch. A slot holding the wrong class for its type fails with
 * ClassCastException inside run().
 */
package plugin.firebase.tasks;

import apps.AppInstance;

import events.EventDispatcher;
import events.EventTarget;

import java.util.HashMap;
import java.util.Map;

import settings.SettingsHandler;

import async.MessageResultCallback;

public final class DispatchRunner implements Runnable {
    public final int type;
    /**
     * Despite its name this slot holds a Map, a Boolean or an EventTarget, depending on type.
     */
    public final Object target;
    public final Object callback;
    public final Object args;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                FirebasePluginHandler.applyArguments((FirebasePluginHandler) this.target, (Map) this.callback,
                        (MessageResultCallback) this.args);
                return;
            case 1:
                {
                    // These casts sit outside the try, so a wrong slot class throws out of run()
                    // instead of reaching completion.
                    String name = (String) this.target;
                    Boolean enabled = (Boolean) this.callback;
                    MessageResultCallback completion = (MessageResultCallback) this.args;
                    // Reading the field initializes the core plugin class.
                    HashMap coreMap = io.flutter.plugins.firebase.core.b_2.s;
                    try {
                        // Failures from getInstance or setEnabled go to completion.setException
                        // rather than propagating.
                        AppInstance.getInstance(name).setEnabled(enabled);
                        completion.setResult(null);
                    } catch (Exception e) {
                        completion.setException(e);
                    }
                    return;
                }
            case 2:
                SettingsHandler.applySettings((SettingsHandler) this.target, (Map) this.callback,
                        (MessageResultCallback) this.args);
                return;
            // Reached for any type other than 0, 1 or 2; args is passed on without a cast.
            default:
                EventDispatcher.dispatch((EventDispatcher) this.target, (EventTarget) this.callback, this.args);
                return;
        }
    }

    public DispatchRunner(Object target, Object callback, Object args, int type) {
        this.type = type;
        this.target = target;
        this.callback = callback;
        this.args = args;
    }
}
