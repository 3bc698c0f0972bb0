package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

/**
 * A coroutine that runs a block inside a suspend call and resumes that call's continuation with
 * the block's result. As a stack frame its caller is that continuation.
 */
public class ScopeCoroutine extends ScopedContinuation implements CoroutineStackFrame {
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
    public final CoroutineStackFrame getCallerFrame() {
        return this.continuation instanceof CoroutineStackFrame ? (CoroutineStackFrame) this.continuation : null;
    }

    @Override
    public final StackTraceElement getStackTraceElement() {
        return null;
    }
}
