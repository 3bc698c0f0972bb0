package unnamed;

/**
 * Futures that are done from the start.
 */
public final class CompletedFutures {
    /** Done with the value null. */
    public static final PendingFuture NULL_FUTURE;

    static {
        CancellationFuture done = new CancellationFuture();
        done.set(null);
        NULL_FUTURE = done;
    }

    private CompletedFutures() {
    }
}
