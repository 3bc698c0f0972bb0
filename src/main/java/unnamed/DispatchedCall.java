package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A continuation seen through its dispatcher: resuming it runs the resumption where the
 * dispatcher says, on this thread when no dispatch is needed.
 */
public final class DispatchedCall implements Continuation<Object> {
    public final CoroutineDispatcher dispatcher;
    public final Continuation continuation;

    public DispatchedCall(CoroutineDispatcher dispatcher, Continuation continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.continuation.getContext();
    }

    @Override
    public final void resumeWith(final Object result) {
        ContextTree context = ScopedContinuation.asContextTree(getContext());
        if (this.dispatcher.isDispatchNeeded(context)) {
            this.dispatcher.dispatch(context, () -> continuation.resumeWith(result));
        } else {
            this.continuation.resumeWith(result);
        }
    }

    @Override
    public final String toString() {
        return "DispatchedContinuation[" + this.dispatcher + ", " + this.continuation + "]";
    }
}
