package json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.SensorConfig;

/**
 * JSON of the TPMS model objects, as the service and its clients pass them to each other.
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** The sensor list that TpmsPlugin writes: [{"code","pressureMax","pressureMin","tempMax"}]. */
    public static List<SensorConfig> parseSensorConfigs(String json) {
        return GSON.fromJson(json, new TypeToken<List<SensorConfig>>() {}.getType());
    }

    /** The wheel info the service holds, read back once a client is connected. */
    public static List<SensorConfig> process(String json) {
        return parseSensorConfigs(json);
    }
}
