/*
 * Pairs a suspending fetchValue, resumed through its Continuation, with nullable getters for a
 * flag, a payload and a score.
 */
package app.ads.callback;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import model.Payload;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SettingsValues {
    @Nullable
    Object fetchValue(@NotNull Continuation<? super Unit> continuation);

    @Nullable
    Boolean getFlagValue();

    @Nullable
    Payload getPayload();

    @Nullable
    Double getScore();
}
