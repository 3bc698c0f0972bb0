package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine that runs a block inside a suspend call and resumes that call's continuation with
 * the block's result. As a stack frame its caller is that continuation.
 */
public class ScopeCoroutine extends ScopedContinuation implements ContinuationFrame {
    public final Continuation continuation;

    public ScopeCoroutine(CoroutineContext context, Continuation continuation) {
        super(context, true, true);
        this.continuation = continuation;
    }

    /** Completed later, after children: the caller is resumed through its dispatcher. */
    @Override
    protected void afterCompletion(Object state) {
        CoroutineIntrinsics.intercepted(this.continuation).resumeWith(toResult(state));
    }

    /** Completed by the block itself, already in the caller's context. */
    @Override
    protected void afterResume(Object state) {
        this.continuation.resumeWith(toResult(state));
    }

    @Override
    public final Continuation getCallerContinuation() {
        return this.continuation;
    }
}
