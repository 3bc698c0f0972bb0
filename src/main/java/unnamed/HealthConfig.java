package unnamed;

import org.json.JSONObject;

/**
 * Блок `health` запроса: период проверки живости ядра (intervalMs, по умолчанию 30 с,
 * в пределах 5 с..10 мин) и число неудач подряд до переподключения (failures, 1..10, по
 * умолчанию 3).
 */
public final class HealthConfig {
    public final long intervalMs;
    public final int failures;

    public HealthConfig(JSONObject obj) {
        this.intervalMs = JsonUtils.clamp(obj.optLong("intervalMs", 30000L), 5000L, 600000L);
        this.failures = (int) JsonUtils.clamp(obj.optInt("failures", 3), 1L, 10L);
    }
}
