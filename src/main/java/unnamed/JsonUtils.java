package unnamed;

import org.json.JSONObject;

/**
 * Помощники разбора JSON запроса.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** Строковое поле; null, если ключа нет, он null или строка пустая. */
    public static String optStringOrNull(String key, JSONObject obj) {
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return null;
        }
        String value = obj.optString(key, "");
        return value.isEmpty() ? null : value;
    }

    /** Значение, зажатое в [min, max]. */
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }
}
