/*
 * Contract for handling a response built from request parameters, handing parsed JSON to one
 * suspending callback and plain text to another; the trailing Continuation makes processResponse a
 * Kotlin suspend function.
 */
package app.ads.callback;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface ResponseProcessor {
    @Nullable
    Object processResponse(@NotNull Map<String, String> params, @NotNull Function2<? super JSONObject, ? super Continuation<? super Unit>, ? extends Object> process, @NotNull Function2<? super String, ? super Continuation<? super Unit>, ? extends Object> onText, @NotNull Continuation<? super Unit> continuation);
}
