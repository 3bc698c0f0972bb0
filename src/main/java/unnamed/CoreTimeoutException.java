package unnamed;

/**
 * A core step that did not finish within its time. finished is true for a later call refused
 * because of an earlier timeout (it did not wait itself).
 */
public final class CoreTimeoutException extends Exception {
    public final String step;
    public final long timeoutMs;
    public final boolean finished;

    public CoreTimeoutException(String step, long timeoutMs, boolean finished) {
        super(step + ": no answer within " + timeoutMs + " ms" + (finished ? " (earlier call)" : ""));
        this.step = step;
        this.timeoutMs = timeoutMs;
        this.finished = finished;
    }
}
