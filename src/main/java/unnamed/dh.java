package unnamed;

import org.json.JSONObject;

/**
 * Wraps Java values as JSON values for the JSON codecs.
 */
public final class dh {
    /**
     * null becomes JSONObject.NULL; collections and arrays become JSONArray, maps JSONObject,
     * recursively; numbers, booleans and strings stay. Anything unsupported gives null.
     */
    public static Object W(Object value) {
        return JSONObject.wrap(value);
    }
}
