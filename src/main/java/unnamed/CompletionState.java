package unnamed;

/**
 * The final state of a coroutine that failed: cause is rethrown to whoever reads the result.
 * handled is set once the failure has been reported.
 */
public final class CompletionState {
    public final Throwable cause;
    public volatile boolean handled;

    public CompletionState(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + cause + "]";
    }
}
