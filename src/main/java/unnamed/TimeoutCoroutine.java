package unnamed;

import kotlin.coroutines.Continuation;

/**
 * The coroutine of a block with a time limit: run() is the timeout, which cancels it with a
 * TimeoutCancellation naming this coroutine.
 */
public final class TimeoutCoroutine extends ScopeCoroutine implements Runnable {
    public final long timeMillis;

    public TimeoutCoroutine(long timeMillis, Continuation continuation) {
        super(continuation.getContext(), continuation);
        this.timeMillis = timeMillis;
    }

    @Override
    public final void run() {
        cancelImpl(new TimeoutCancellation("Timed out waiting for " + this.timeMillis + " ms", this));
    }
}
