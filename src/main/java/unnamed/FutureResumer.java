package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import kotlin.ResultKt;

/**
 * Listener of a future (kind 4): resumes the waiting continuation with the future's value, with
 * its failure, or cancels it when the future was cancelled.
 */
public final class FutureResumer implements Runnable {
    public final int kind;
    public final ObservableFuture future;
    public final PendingContinuation continuation;

    public FutureResumer(int kind, ObservableFuture future, PendingContinuation continuation) {
        this.kind = kind;
        this.future = future;
        this.continuation = continuation;
    }

    @Override
    public final void run() {
        if (this.future.isCancelled()) {
            this.continuation.cancel(null);
            return;
        }
        try {
            this.continuation.resumeWith(ObservableFuture.getDone(this.future));
        } catch (ExecutionException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : new MissingCauseException();
            this.continuation.resumeWith(ResultKt.createFailure(cause));
        } catch (CancellationException e) {
            this.continuation.cancel(e);
        }
    }
}
