// Stand-in for the Mapbox bindgen type com.mapbox.bindgen.None (Maps SDK v11, not served): the
// empty value of an Expected that carries no result.
package com.mapbox.bindgen;

public final class None {
    private static final None INSTANCE = new None();

    private None() {}

    public static None getInstance() {
        return INSTANCE;
    }

    @Override
    public String toString() {
        return "None";
    }
}
