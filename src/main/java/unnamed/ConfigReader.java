package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Static helpers shared by several classes.
 */
public final class ConfigReader {
    private ConfigReader() {
    }

    /** A cancellable continuation over the intercepted continuation of the suspending caller. */
    public static PendingContinuation cancellableFor(Continuation delegate) {
        return new PendingContinuation(1, delegate);
    }
}
