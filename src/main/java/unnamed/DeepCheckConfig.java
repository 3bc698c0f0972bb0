package unnamed;

/**
 * Блок `deepCheck` запроса: проверочный URL, запасной URL и таймаут (мс).
 */
public final class DeepCheckConfig {
    public final int timeoutMs;
    public final String url;
    public final String fallbackUrl;

    public DeepCheckConfig(int timeoutMs, String url, String fallbackUrl) {
        this.timeoutMs = timeoutMs;
        this.url = url;
        this.fallbackUrl = fallbackUrl;
    }
}
