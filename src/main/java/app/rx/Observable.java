/*
 * Base stream type whose subscribe delegates to the subclass's subscribeActual and converts
 * unexpected errors. observeOn and ofType wrap this source in operator stages. The buffer size for
 * observeOn is read once, from a system property.
 */
package app.rx;

import app.functions.Condition;
import app.functions.Mapping;
import app.hooks.ErrorHooks;
import app.internal.HexUtil;
import app.internal.TypeFunctions;
import app.operators.FilteredSource;
import app.operators.MappedSource;
import app.operators.ObserveOnSource;
import app.platform.PluginHelpers;
import app.streams.StreamSource;
import app.streams.StreamSubscriber;

import java.util.Objects;

public abstract class Observable<T> implements StreamSource<T> {
    static final int bufferSize;

    static {
        // Reads rx2.buffer-size with a default of 128, raised to at least 16; for example, a value
        // of 8 yields 16.
        int sizeProp = Math.max(16, Integer.getInteger("rx2.buffer-size", 128).intValue());
        bufferSize = sizeProp;
    }

    public final Observable<T> observeOn(Scheduler scheduler) {
        int bufSize = bufferSize;
        Objects.requireNonNull(scheduler, "scheduler is null");
        HexUtil.requirePositive(bufSize);
        return new ObserveOnSource<>(this, scheduler, bufSize);
    }

    public final <U> Observable<U> ofType(Class<U> clazz) {
        Objects.requireNonNull(clazz, "clazz is null");
        // Items that are not instances of clazz are filtered out first, so the cast stage that
        // follows only ever sees items of type U.
        Condition typeFilter = TypeFunctions.instanceOf(clazz);
        FilteredSource filtered = new FilteredSource<>(this, typeFilter);
        Mapping cast = TypeFunctions.castTo(clazz);
        return new MappedSource<>(filtered, cast);
    }

    @Override
    public final void subscribe(StreamSubscriber<? super T> subscriber) {
        try {
            subscribeActual(subscriber);
        } catch (NullPointerException ex) {
            throw ex;
        } catch (Throwable unchecked) {
            // Fatal errors are rethrown first. Any other error goes to the error hook and is then
            // thrown as the cause of a NullPointerException, because subscribe may only throw NPE
            // here.
            PluginHelpers.rethrowFatal(unchecked);
            ErrorHooks.onError(unchecked);
            NullPointerException error = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            error.initCause(unchecked);
            throw error;
        }
    }

    protected abstract void subscribeActual(StreamSubscriber<? super T> subscriber);
}
