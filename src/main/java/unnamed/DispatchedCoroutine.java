package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * The coroutine of a block moved to another dispatcher. decision is 0 until one side wins: the
 * caller sets 1 when it suspends, a completion that comes first sets 2 and leaves the result for
 * the caller to read.
 */
public final class DispatchedCoroutine extends ScopeCoroutine {
    public static final AtomicIntegerFieldUpdater<DispatchedCoroutine> DECISION =
            AtomicIntegerFieldUpdater.newUpdater(DispatchedCoroutine.class, "decision");

    public volatile int decision;

    public DispatchedCoroutine(CoroutineContext context, Continuation continuation) {
        super(context, continuation);
    }

    @Override
    protected void afterCompletion(Object state) {
        afterResume(state);
    }

    @Override
    protected void afterResume(Object state) {
        if (DECISION.compareAndSet(this, 0, 2)) {
            return;
        }
        CoroutineIntrinsics.intercepted(this.continuation).resumeWith(toResult(state));
    }
}
