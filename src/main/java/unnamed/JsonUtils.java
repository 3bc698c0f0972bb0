package unnamed;

import org.json.JSONObject;

/**
 * Помощники разбора JSON запроса.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** Строковое поле; null, если ключа нет, он null или строка пустая. */
    public static String optStringOrNull(String key, JSONObject json) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        String value = json.optString(key, "");
        return value.isEmpty() ? null : value;
    }

    /** Значение, зажатое в [min, max]. */
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }
}
