package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A continuation that stands in for a caller's continuation and runs in its context; resumeWith
 * says what the outcome becomes before it is passed on.
 */
public abstract class CallerContextContinuation implements Continuation<Object> {
    public final Continuation caller;

    protected CallerContextContinuation(Continuation caller) {
        this.caller = caller;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.caller.getContext();
    }
}
