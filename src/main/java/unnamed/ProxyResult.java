package unnamed;

/**
 * The outcome of one delay probe: delayMs is -1 on failure, with error saying why; elapsedMs is
 * the whole wait.
 */
public final class ProxyResult {
    public final long delayMs;
    public final String error;
    public final long elapsedMs;

    public ProxyResult(long delayMs, String error, long elapsedMs) {
        this.delayMs = delayMs;
        this.error = error;
        this.elapsedMs = elapsedMs;
    }
}
