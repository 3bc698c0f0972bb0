package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * The coroutine of a block that keeps the caller's dispatcher but changes other context
 * elements; threadContext is what the thread runs under while the block runs. Its context holds
 * UndispatchedMarker, so a block that suspends inside it finds it and saves here the thread
 * context to restore when this coroutine resumes its caller.
 */
public final class UndispatchedCoroutine extends ScopeCoroutine {
    public final ContextTree threadContext;
    private final ThreadLocal<Object[]> threadStateToRestore = new ThreadLocal<>();

    public UndispatchedCoroutine(CoroutineContext context, Continuation continuation) {
        super(withMarker(context), continuation);
        this.threadContext = getCoroutineContext();
    }

    private static ContextTree withMarker(CoroutineContext context) {
        ContextTree c = ScopedContinuation.asContextTree(context);
        return c.get(UndispatchedMarker.key) == null ? c.plus(UndispatchedMarker.key) : c;
    }

    public final void saveThreadContext(ContextTree context, Object oldValue) {
        this.threadStateToRestore.set(new Object[]{context, oldValue});
    }

    @Override
    protected void afterResume(Object state) {
        Object[] saved = this.threadStateToRestore.get();
        if (saved != null) {
            FlowInternals.restoreThreadContext((CoroutineContext) saved[0], saved[1]);
            this.threadStateToRestore.remove();
        }
        super.afterResume(state);
    }
}
