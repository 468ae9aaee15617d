// Stand-in for the Mapbox bindgen type com.mapbox.bindgen.Value (Maps SDK v11, not served): a
// JSON-like value (null, boolean, long, double, string, list of values, string-keyed map of
// values) that carries style layers, sources and properties.
package com.mapbox.bindgen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Wraps one Java object; the list and map constructors copy their argument, so later changes to
 * the caller's collection are not seen. fromObject converts recursively: Integer, Long, Short and
 * Byte become long, any other Number becomes double, map keys go through String.valueOf, and
 * JSONObject.NULL becomes the null value. fromJson reads text with org.json, turns each JSONObject
 * and JSONArray into an ordered map or list first, and reports any parse or conversion failure as
 * an error Expected. toJson rebuilds org.json objects, and equality and hashing follow the held
 * contents.
 */
public final class Value {
    private final Object contents;

    public Value(String value) { contents = value; }
    public Value(long value) { contents = value; }
    public Value(double value) { contents = value; }
    public Value(boolean value) { contents = value; }
    public Value(List<Value> value) { contents = new ArrayList<>(value); }
    public Value(HashMap<String, Value> value) { contents = new LinkedHashMap<>(value); }

    private Value(Object contents, boolean raw) { this.contents = contents; }

    public static Value nullValue() { return new Value(null, true); }
    public static Value valueOf(String value) { return new Value(value); }
    public static Value valueOf(long value) { return new Value(value); }
    public static Value valueOf(double value) { return new Value(value); }
    public static Value valueOf(boolean value) { return new Value(value); }
    public static Value valueOf(List<Value> value) { return new Value(value); }
    public static Value valueOf(HashMap<String, Value> value) { return new Value(value); }

    /** Strings, numbers, booleans, lists and maps (nested) become values; anything else is an error. */
    public static Value fromObject(Object value) {
        if (value == null || value == JSONObject.NULL) return nullValue();
        if (value instanceof Value) return (Value) value;
        if (value instanceof String) return new Value((String) value);
        if (value instanceof Boolean) return new Value((boolean) (Boolean) value);
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)
            return new Value(((Number) value).longValue());
        if (value instanceof Number) return new Value(((Number) value).doubleValue());
        if (value instanceof List) {
            List<Value> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(fromObject(item));
            return new Value(list);
        }
        if (value instanceof Map) {
            HashMap<String, Value> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put(String.valueOf(e.getKey()), fromObject(e.getValue()));
            return new Value(map);
        }
        throw new IllegalArgumentException("not a value: " + value.getClass().getName());
    }

    /** Parses JSON text; malformed text gives an error. */
    public static Expected<String, Value> fromJson(String json) {
        try {
            return ExpectedFactory.createValue(fromObject(plain(new JSONTokener(json).nextValue())));
        } catch (JSONException | RuntimeException e) {
            return ExpectedFactory.createError("failed to parse JSON: " + e.getMessage());
        }
    }

    private static Object plain(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) list.add(plain(array.get(i)));
            return list;
        }
        return json;
    }

    /** The held object: null, Boolean, Long, Double, String, List of Value or Map of String to Value. */
    public Object getContents() {
        return contents;
    }

    public String toJson() {
        if (contents instanceof String) return JSONObject.quote((String) contents);
        return String.valueOf(toJsonValue(this));
    }

    private static Object toJsonValue(Value value) {
        Object c = value.contents;
        if (c == null) return JSONObject.NULL;
        if (c instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) c) array.put(toJsonValue((Value) item));
            return array;
        }
        if (c instanceof Map) {
            JSONObject object = new JSONObject();
            try {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) c).entrySet()) object.put((String) e.getKey(), toJsonValue((Value) e.getValue()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return object;
        }
        return c;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Value && Objects.equals(contents, ((Value) other).contents);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(contents);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
