/*
 * Holds a string-to-string map that callers cannot modify; only the nested Builder creates
 * instances, wrapping its HashMap in an unmodifiable view and then dropping its own reference.
 * Equality, hashing and text all delegate to that map.
 */
package app.util.immutable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ImmutableStringMap {
    /**
     * Built once from a fresh Builder, so it holds no entries.
     */
    public static final ImmutableStringMap EMPTY = new Builder().build();
    private final Map<String, String> entries;

    public static final class Builder {
        private HashMap<String, String> entries = new HashMap<>();

        public final ImmutableStringMap build() {
            // A null map marks a builder already used, so a second build fails.
            if (!(this.entries != null)) {
                throw new IllegalStateException("cannot call build() twice".toString());
            }
            ImmutableStringMap map = new ImmutableStringMap(Collections.unmodifiableMap(this.entries));
            this.entries = null;
            return map;
        }
    }

    public final Map<String, String> getEntries() {
        return this.entries;
    }

    public final boolean equals(Object other) {
        if (!(other instanceof ImmutableStringMap)) {
            return false;
        }
        // Uses Map equality, so instances with the same key-value pairs are equal.
        return this.entries.equals(((ImmutableStringMap) other).entries);
    }

    public final int hashCode() {
        return this.entries.hashCode();
    }

    public final String toString() {
        return this.entries.toString();
    }

    private ImmutableStringMap(Map<String, String> entries) {
        this.entries = entries;
    }
}
