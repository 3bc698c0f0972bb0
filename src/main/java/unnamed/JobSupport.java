package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.jvm.functions.Function1;

/**
 * A job: its state is an Incomplete while it runs, then its final state (the result, or a
 * CompletionState for a failure or a cancellation). Children are attached to it; it completes only
 * after them, a failing child cancels it and cancelling it cancels them.
 */
public class JobSupport extends AbstractContextElement implements JobHandle {
    public static final AtomicReferenceFieldUpdater<JobSupport, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(JobSupport.class, Object.class, "state");
    public static final AtomicReferenceFieldUpdater<JobSupport, Object> PARENT_HANDLE =
            AtomicReferenceFieldUpdater.newUpdater(JobSupport.class, Object.class, "parentHandle");

    public volatile Object state;
    public volatile Object parentHandle;

    /** The state of a job that has not completed. Changed only under the job's lock. */
    static final class Incomplete {
        boolean active;
        Throwable rootCause;
        boolean completing;
        Object pending;
        final List<Function1> cancelHandlers = new ArrayList<>();
        final List<Function1> completionHandlers = new ArrayList<>();
        final List<JobSupport> children = new ArrayList<>();

        Incomplete(boolean active) {
            this.active = active;
        }
    }

    public JobSupport(boolean active) {
        super(ContextKeys.JOB);
        this.state = new Incomplete(active);
    }

    /** Attaches this job to parent, which is started first; a null parent leaves it a root. */
    public final void initParentJob(JobHandle parent) {
        if (parent == null) {
            return;
        }
        parent.start();
        if (parent instanceof JobSupport) {
            ParentHandle handle = ((JobSupport) parent).attachChild(this);
            PARENT_HANDLE.set(this, handle);
            if (isCompleted()) {
                handle.dispose();
            }
        } else {
            // A job of another kind only passes its cancellation down.
            parent.invokeOnCompletion(true, true, new ChildCanceller(this));
        }
    }

    /** Cancels child when the foreign parent it was attached to is cancelled. */
    static final class ChildCanceller implements ContinuationReceiver {
        final JobSupport child;

        ChildCanceller(JobSupport child) {
            this.child = child;
        }

        @Override
        public Object invoke(Object cause) {
            if (cause != null) {
                child.cancelImpl(toCancellation((Throwable) cause, "Parent job is Cancelling"));
            }
            return kotlin.Unit.INSTANCE;
        }
    }

    public final ParentHandle attachChild(JobSupport child) {
        ParentHandle handle = new ParentHandle(this, child);
        Throwable cancelCause;
        synchronized (this) {
            Object s = this.state;
            if (s instanceof Incomplete) {
                Incomplete incomplete = (Incomplete) s;
                incomplete.children.add(child);
                cancelCause = incomplete.rootCause;
            } else {
                cancelCause = s instanceof CompletionState ? ((CompletionState) s).cause : null;
            }
        }
        if (cancelCause != null) {
            child.cancelImpl(toCancellation(cancelCause, "Parent job is Cancelling"));
        }
        return handle;
    }

    @Override
    public final boolean isActive() {
        Object s = this.state;
        return s instanceof Incomplete && ((Incomplete) s).active && ((Incomplete) s).rootCause == null;
    }

    @Override
    public final boolean isCompleted() {
        return !(this.state instanceof Incomplete);
    }

    @Override
    public final boolean isCancelled() {
        Object s = this.state;
        return s instanceof CompletionState || (s instanceof Incomplete && ((Incomplete) s).rootCause != null);
    }

    @Override
    public final CancellationException getCancellationException() {
        Object s = this.state;
        if (s instanceof Incomplete) {
            Throwable cause = ((Incomplete) s).rootCause;
            if (cause == null) {
                throw new IllegalStateException("Job is still new or active: " + this);
            }
            return toCancellation(cause, getClass().getSimpleName() + " is cancelling");
        }
        if (s instanceof CompletionState) {
            return toCancellation(((CompletionState) s).cause, getClass().getSimpleName() + " was cancelled");
        }
        return new CancellationException(getClass().getSimpleName() + " has completed normally");
    }

    static CancellationException toCancellation(Throwable cause, String message) {
        if (cause instanceof CancellationException) {
            return (CancellationException) cause;
        }
        CancellationException e = new CancellationException(message);
        e.initCause(cause);
        return e;
    }

    @Override
    public final boolean start() {
        synchronized (this) {
            Object s = this.state;
            if (!(s instanceof Incomplete) || ((Incomplete) s).active) {
                return false;
            }
            ((Incomplete) s).active = true;
        }
        onStart();
        return true;
    }

    /** Called once when a lazy job is started. */
    protected void onStart() {
    }

    @Override
    public final void cancel(CancellationException cause) {
        cancelImpl(cause != null ? cause : new CancellationException("Job was cancelled"));
    }

    /**
     * The cancellation of a child or a continuation passed up: a plain CancellationException
     * leaves this job alone, any other failure cancels it.
     */
    public final boolean cancelWith(Throwable cause) {
        if (cause instanceof CancellationException) {
            return true;
        }
        return cancelImpl(cause);
    }

    /**
     * Marks the job cancelling with cause (the first cause stays), runs the cancel handlers and
     * cancels the children. The job completes when its own block completes.
     */
    public final boolean cancelImpl(Throwable cause) {
        List<Function1> handlers;
        List<JobSupport> children;
        synchronized (this) {
            Object s = this.state;
            if (!(s instanceof Incomplete)) {
                return false;
            }
            Incomplete incomplete = (Incomplete) s;
            if (incomplete.rootCause != null) {
                return true;
            }
            incomplete.rootCause = cause;
            incomplete.active = true;
            handlers = new ArrayList<>(incomplete.cancelHandlers);
            incomplete.cancelHandlers.clear();
            children = new ArrayList<>(incomplete.children);
        }
        notifyHandlers(handlers, cause);
        for (JobSupport child : children) {
            child.cancelImpl(toCancellation(cause, "Parent job is Cancelling"));
        }
        onCancelling(cause);
        return true;
    }

    /** Called once when the job starts cancelling. */
    protected void onCancelling(Throwable cause) {
    }

    /**
     * Completes the job with proposedUpdate (a CompletionState for a failure). A cancelled job
     * completes with its cancellation cause. While children run it returns
     * JobStates.COMPLETING_WAITING and completes when the last one does; otherwise it returns the
     * final state.
     */
    public final Object makeCompletingOnce(Object proposedUpdate) {
        Throwable failure = proposedUpdate instanceof CompletionState ? ((CompletionState) proposedUpdate).cause : null;
        if (failure != null) {
            // The first cause wins: a job that is cancelling already keeps its own.
            cancelImpl(failure);
        }
        Object finalState;
        synchronized (this) {
            Object s = this.state;
            if (!(s instanceof Incomplete) || ((Incomplete) s).completing) {
                throw new IllegalStateException("Job " + this + " is already complete or completing, but is being completed with " + proposedUpdate, failure);
            }
            Incomplete incomplete = (Incomplete) s;
            if (failure != null) {
                finalState = proposedUpdate;
            } else if (incomplete.rootCause != null) {
                finalState = new CompletionState(incomplete.rootCause, false);
            } else {
                finalState = JobStates.box(proposedUpdate);
            }
            incomplete.completing = true;
            incomplete.pending = finalState;
            if (!incomplete.children.isEmpty()) {
                return JobStates.COMPLETING_WAITING;
            }
        }
        finish(finalState);
        return finalState;
    }

    /** A child is done: the last one completes a job that was waiting for it. */
    public final void childCompleted(JobSupport child) {
        Object pending = null;
        synchronized (this) {
            Object s = this.state;
            if (!(s instanceof Incomplete)) {
                return;
            }
            Incomplete incomplete = (Incomplete) s;
            incomplete.children.remove(child);
            if (incomplete.completing && incomplete.children.isEmpty()) {
                pending = incomplete.pending;
            }
        }
        if (pending != null) {
            finish(pending);
            afterCompletion(pending);
        }
    }

    private void finish(Object finalState) {
        Incomplete incomplete;
        synchronized (this) {
            incomplete = (Incomplete) this.state;
            STATE.set(this, finalState);
        }
        Throwable cause = finalState instanceof CompletionState ? ((CompletionState) finalState).cause : null;
        List<Function1> handlers = new ArrayList<>(incomplete.cancelHandlers);
        handlers.addAll(incomplete.completionHandlers);
        notifyHandlers(handlers, cause);
        ParentHandle handle = (ParentHandle) PARENT_HANDLE.get(this);
        boolean handled = cause == null || cause instanceof CancellationException;
        if (handle != null) {
            if (!handled) {
                handled = handle.childCancelled(cause);
            }
            handle.dispose();
        }
        if (!handled) {
            handleJobException(cause);
        }
    }

    /** A failure no parent took; the standalone coroutine reports it. */
    protected void handleJobException(Throwable exception) {
    }

    /** Called with the final state once the job completes after waiting for its children. */
    protected void afterCompletion(Object state) {
    }

    private static void notifyHandlers(List<Function1> handlers, Throwable cause) {
        RuntimeException failure = null;
        for (Function1 handler : handlers) {
            try {
                handler.invoke(cause);
            } catch (Throwable e) {
                if (failure == null) {
                    failure = new RuntimeException("Exception in completion handler " + handler, e);
                }
            }
        }
        if (failure != null) {
            Thread thread = Thread.currentThread();
            thread.getUncaughtExceptionHandler().uncaughtException(thread, failure);
        }
    }

    @Override
    public final Disposable invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, final Function1 handler) {
        Throwable cause;
        synchronized (this) {
            Object s = this.state;
            if (s instanceof Incomplete) {
                final Incomplete incomplete = (Incomplete) s;
                if (!onCancelling || incomplete.rootCause == null) {
                    final List<Function1> list = onCancelling ? incomplete.cancelHandlers : incomplete.completionHandlers;
                    list.add(handler);
                    return new Disposable() {
                        @Override
                        public void dispose() {
                            synchronized (JobSupport.this) {
                                list.remove(handler);
                            }
                        }
                    };
                }
                cause = incomplete.rootCause;
            } else {
                cause = s instanceof CompletionState ? ((CompletionState) s).cause : null;
            }
        }
        if (invokeImmediately) {
            handler.invoke(cause);
        }
        return NO_HANDLE;
    }

    static final Disposable NO_HANDLE = new Disposable() {
        @Override
        public void dispose() {
        }
    };

    @Override
    public String toString() {
        Object s = this.state;
        String stateName;
        if (s instanceof Incomplete) {
            Incomplete incomplete = (Incomplete) s;
            stateName = incomplete.rootCause != null ? "Cancelling" : incomplete.completing ? "Completing" : incomplete.active ? "Active" : "New";
        } else {
            stateName = s instanceof CompletionState ? "Cancelled" : "Completed";
        }
        return getClass().getSimpleName() + "{" + stateName + "}@" + Integer.toHexString(System.identityHashCode(this));
    }
}
