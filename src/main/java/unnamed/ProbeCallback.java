package unnamed;

/**
 * Result of one delay probe: the delay in ms and null, or -1 and the reason it failed.
 */
public interface ProbeCallback {
    void onResult(long delayMs, String error);
}
