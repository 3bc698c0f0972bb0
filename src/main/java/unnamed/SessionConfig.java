/*
 * Immutable record of one background check session: identifying values, config and renew URLs, a
 * title, and extra request headers.
 */
package unnamed;

import java.util.Map;

/**
 * Сессия фоновой проверки из connect_bg_config: кто спрашивает, куда и с какими заголовками.
 */
public final class SessionConfig {
    public final String ident;
    public final String subId;
    public final String configUrl;
    public final String session;
    public final String deviceId;
    public final String title;
    public final String renewUrl;
    public final Map headers;

    public SessionConfig(String ident, String subId, String configUrl, String session, String deviceId,
                         String title, String renewUrl, Map headers) {
        this.ident = ident;
        this.subId = subId;
        this.configUrl = configUrl;
        this.session = session;
        this.deviceId = deviceId;
        this.title = title;
        this.renewUrl = renewUrl;
        // The headers map is stored by reference, so later changes by the caller show through this
        // record.
        this.headers = headers;
    }
}
