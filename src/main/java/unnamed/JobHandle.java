package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.jvm.functions.Function1;

/**
 * The job of a coroutine, found in its context under ContextKeys.JOB. It is new (lazy, not
 * started), active, cancelling, or complete; a failure or a cancellation is kept as a
 * CompletionState.
 */
public interface JobHandle extends ContextElement {
    boolean isActive();

    boolean isCompleted();

    boolean isCancelled();

    /** The cause of the cancellation, as a CancellationException; throws while still active. */
    CancellationException getCancellationException();

    /** Starts a lazy job; false when it was started already. */
    boolean start();

    /** A null cause cancels with a default CancellationException. */
    void cancel(CancellationException cause);

    /**
     * handler gets the cause (null on normal completion) once the job is complete, or as soon as
     * it is cancelling when onCancelling is set. A job that is complete already calls it at once
     * when invokeImmediately is set.
     */
    Disposable invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, Function1 handler);
}
