package unnamed;

import org.json.JSONObject;

/**
 * Wraps Java values as JSON values for the JSON codecs.
 */
public final class JsonValues {
    /**
     * null becomes JSONObject.NULL; collections and arrays become JSONArray, maps JSONObject,
     * recursively; numbers, booleans and strings stay. Anything unsupported gives null.
     */
    public static Object wrap(Object value) {
        return JSONObject.wrap(value);
    }
}
