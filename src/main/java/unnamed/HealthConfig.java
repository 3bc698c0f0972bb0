package unnamed;

import org.json.JSONObject;

/**
 * Блок `health` запроса, как он пришёл.
 */
public final class HealthConfig {
    public final JSONObject source;

    public HealthConfig(JSONObject source) {
        this.source = source;
    }
}
