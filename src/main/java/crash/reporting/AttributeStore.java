/*
 * Keeps a synchronized map of string attributes whose keys and values are trimmed and cut to a
 * maximum length. Once 64 keys are stored, new keys are refused but existing keys can still be
 * updated, and a refusal calls f_2.f().j().
 */
package crash.reporting;

import androidx.annotation.NonNull;

import C4.f_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class AttributeStore {
    private final Map<String, String> attributes = new HashMap();
    private final int maxAttributes = 64;
    private final int maxValueLength;

    public AttributeStore(int maxValueLength) {
        this.maxValueLength = maxValueLength;
    }

    /**
     * Trims before cutting, so "  abcd " with a limit of 2 becomes "ab"; null comes back as null.
     */
    public static String truncate(String value, int maxValueLength) {
        if (value == null) {
            return value;
        }
        String trimmed = value.trim();
        if (trimmed.length() <= maxValueLength) {
            return trimmed;
        }
        return trimmed.substring(0, maxValueLength);
    }

    @NonNull
    public final synchronized Map<String, String> getAttributes() {
        // Returns a read-only copy, so later writes do not change what the caller holds.
        return Collections.unmodifiableMap(new HashMap(this.attributes));
    }

    public final synchronized boolean setAttribute(String key, String value) {
        String key2 = truncate(key, this.maxValueLength);
        // The key is truncated before the check so that a long key matches its stored truncated
        // form.
        if (this.attributes.size() < this.maxAttributes || this.attributes.containsKey(key2)) {
            String value2 = truncate(value, this.maxValueLength);
            String current = this.attributes.get(key2);
            // Returns false without writing when a null value targets a missing key or the value
            // equals the stored one.
            if (current == null) {
                if (value2 == null) {
                    return false;
                }
            } else if (current.equals(value2)) {
                return false;
            }
            Map<String, String> map = this.attributes;
            // A null value for an existing key stores an empty string instead of removing the key.
            if (value == null) {
                value2 = "";
            }
            map.put(key2, value2);
            return true;
        }
        f_2.f().j();
        return false;
    }

    public final synchronized void setAttributes(Map<String, String> attributes) {
        int skippedKeys = 0;
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            String key = entry.getKey();
            // Throwing here leaves the entries processed earlier in the loop already stored.
            if (key == null) {
                throw new IllegalArgumentException("Custom attribute key must not be null.");
            }
            String key2 = truncate(key, this.maxValueLength);
            if (this.attributes.size() < this.maxAttributes || this.attributes.containsKey(key2)) {
                Map<String, String> map = this.attributes;
                String value = entry.getValue();
                // Unlike setAttribute, null values become empty strings even for new keys, and
                // equal values are rewritten.
                map.put(key2, value == null ? "" : truncate(value, this.maxValueLength));
            } else {
                skippedKeys++;
            }
        }
        // The refusal call runs once per batch, however many keys were skipped.
        if (skippedKeys > 0) {
            f_2.f().j();
        }
    }
}
