package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * The completion of a block run undispatched in another context: it reports that context and
 * passes the result on to continuation, whose frame it shows as its caller.
 */
public final class StackFrameContinuation implements Continuation<Object>, ContinuationFrame {
    public final CoroutineContext context;
    public final Continuation continuation;

    public StackFrameContinuation(CoroutineContext context, Continuation continuation) {
        this.context = context;
        this.continuation = continuation;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final void resumeWith(Object result) {
        this.continuation.resumeWith(result);
    }

    @Override
    public final Continuation getCallerContinuation() {
        return this.continuation;
    }
}
