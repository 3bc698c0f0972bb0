package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

/**
 * A suspension that is resumed once, maybe before the suspending side has returned. decision
 * tells which side came first: getResult marks SUSPENDED and returns COROUTINE_SUSPENDED, or
 * finds RESUMED and hands the value back at once; a resume after SUSPENDED goes to delegate.
 * state is ACTIVE, then the result (a Result.Failure for a failure) or Cancelled.
 */
public class PendingContinuation implements Continuation, Waiter {
    private static final int UNDECIDED = 0;
    private static final int SUSPENDED = 1;
    private static final int RESUMED = 2;
    private static final NamedSymbol ACTIVE = new NamedSymbol("ACTIVE", 17);

    public final int resumeMode;
    public final Continuation delegate;
    private final AtomicInteger decision = new AtomicInteger(UNDECIDED);
    private final AtomicReference<Object> state = new AtomicReference<>(ACTIVE);
    // The cell this continuation waits in, cleaned when it is cancelled.
    private volatile IndexedDisposable segment;
    private volatile int index = -1;
    // Called with the cause when this continuation is cancelled.
    private volatile Function1 cancelHandler;
    // The link to the job of the context, which cancels this continuation; dropped on completion.
    public volatile Disposable parentHandle;

    public PendingContinuation(int resumeMode, Continuation delegate) {
        this.resumeMode = resumeMode;
        this.delegate = delegate;
    }

    private static final class Cancelled {
        final Throwable cause;

        Cancelled(Throwable cause) {
            this.cause = cause;
        }
    }

    @Override
    public CoroutineContext getContext() {
        return delegate.getContext();
    }

    private ContextTree contextOrNull() {
        Object context = getContext();
        return context instanceof ContextTree ? (ContextTree) context : null;
    }

    /**
     * Links the continuation to the job of its context, so that cancelling the job cancels it; a
     * continuation already completed keeps no link.
     */
    public final void initCancellability() {
        installParentHandle();
        if (state.get() != ACTIVE) {
            releaseClaimed();
        }
    }

    private void installParentHandle() {
        ContextTree context = contextOrNull();
        JobHandle parent = context != null ? (JobHandle) context.get(ContextKeys.JOB) : null;
        if (parent == null || parentHandle != null) {
            return;
        }
        parentHandle = parent.invokeOnCompletion(true, true, cause -> {
            cancel(parent.getCancellationException());
            return Unit.INSTANCE;
        });
    }

    public final boolean isActive() {
        return state.get() == ACTIVE;
    }

    @Override
    public void resumeWith(Object result) {
        if (!state.compareAndSet(ACTIVE, result)) {
            // A resume that lost the race with a cancellation is dropped.
            if (state.get() instanceof Cancelled) {
                return;
            }
            throw new IllegalStateException("Already resumed, but proposed with update " + result);
        }
        dispatchResume();
    }

    /**
     * Resumes with value; if the continuation was cancelled first, onCancellation gets the value
     * instead, so that it is not lost.
     */
    public final void resume(Object value, ActionHandler onCancellation) {
        if (state.compareAndSet(ACTIVE, value)) {
            dispatchResume();
            return;
        }
        Object current = state.get();
        if (current instanceof Cancelled) {
            if (onCancellation != null) {
                onCancellation.invoke(((Cancelled) current).cause, value, contextOrNull());
            }
            return;
        }
        throw new IllegalStateException("Already resumed, but proposed with update " + value);
    }

    /** Cancels a continuation that is still active; the cell it waits in is cleaned. */
    public final boolean cancel(Throwable cause) {
        Throwable reason = cause != null ? cause : new CancellationException("Continuation " + this + " was cancelled normally");
        if (!state.compareAndSet(ACTIVE, new Cancelled(reason))) {
            return false;
        }
        IndexedDisposable waitSegment = segment;
        if (waitSegment != null) {
            waitSegment.cancelAt(index, contextOrNull());
        }
        Function1 handler = cancelHandler;
        if (handler != null) {
            handler.invoke(reason);
        }
        releaseClaimed();
        dispatchResume();
        return true;
    }

    @Override
    public final void cancelWaiter(IndexedDisposable segment, int index) {
        this.index = index;
        this.segment = segment;
        // Cancelled before the cell was known: it is cleaned now.
        if (state.get() instanceof Cancelled) {
            segment.cancelAt(index, contextOrNull());
        }
    }

    /** handler gets the cause when this continuation is cancelled, at once if it already is. */
    public final void invokeOnCancellation(Function1 handler) {
        cancelHandler = handler;
        Object current = state.get();
        if (current instanceof Cancelled) {
            handler.invoke(((Cancelled) current).cause);
        }
    }

    /** Drops the link to the parent; done when the continuation is completed or given up. */
    public final void releaseClaimed() {
        Disposable handle = parentHandle;
        if (handle != null) {
            parentHandle = null;
            handle.dispose();
        }
    }

    private void dispatchResume() {
        // The suspending side has not returned yet: getResult will read the state itself.
        if (decision.compareAndSet(UNDECIDED, RESUMED)) {
            return;
        }
        releaseClaimed();
        Object current = state.get();
        delegate.resumeWith(current instanceof Cancelled ? ResultKt.createFailure(((Cancelled) current).cause) : current);
    }

    /** COROUTINE_SUSPENDED while not resumed; else the value, or the failure is thrown. */
    public final Object getResult() {
        if (decision.compareAndSet(UNDECIDED, SUSPENDED)) {
            if (parentHandle == null) {
                installParentHandle();
            }
            return CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        }
        releaseClaimed();
        Object current = state.get();
        if (current instanceof Cancelled) {
            ResultKt.throwOnFailure(ResultKt.createFailure(((Cancelled) current).cause));
        }
        ResultKt.throwOnFailure(current);
        return current;
    }

    @Override
    public String toString() {
        return "PendingContinuation(" + delegate + "){" + state.get() + "}";
    }
}
