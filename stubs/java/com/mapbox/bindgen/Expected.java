// Stand-in for the Mapbox bindgen type com.mapbox.bindgen.Expected (Maps SDK v11, not served): a
// result that holds either an error or a value.
package com.mapbox.bindgen;

public final class Expected<E, V> {
    public interface Action<T> {
        void run(T value);
    }

    private final E error;
    private final V value;

    Expected(E error, V value) {
        this.error = error;
        this.value = value;
    }

    public boolean isError() {
        return error != null;
    }

    public boolean isValue() {
        return error == null;
    }

    public E getError() {
        return error;
    }

    public V getValue() {
        return value;
    }

    public Expected<E, V> onError(Action<E> action) {
        if (error != null) action.run(error);
        return this;
    }

    public Expected<E, V> onValue(Action<V> action) {
        if (error == null) action.run(value);
        return this;
    }

    @Override
    public String toString() {
        return error != null ? "Expected(error=" + error + ")" : "Expected(value=" + value + ")";
    }
}
