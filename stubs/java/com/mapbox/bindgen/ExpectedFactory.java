// Stand-in for the Mapbox bindgen factory com.mapbox.bindgen.ExpectedFactory (Maps SDK v11, not
// served): builds Expected results.
package com.mapbox.bindgen;

public final class ExpectedFactory {
    private ExpectedFactory() {}

    public static <E, V> Expected<E, V> createValue(V value) {
        return new Expected<>(null, value);
    }

    public static <E> Expected<E, None> createNone() {
        return new Expected<>(null, None.getInstance());
    }

    public static <E, V> Expected<E, V> createError(E error) {
        return new Expected<>(error, null);
    }
}
