package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Helpers for ObservableFuture.
 */
public final class ListenableFutures {
    private ListenableFutures() {
    }

    /**
     * Completes the completer as the input completes, on the executor; with propagateCancellation,
     * cancelling the completer's future also cancels the input.
     */
    public static void propagateCancellation(boolean propagateCancellation, ObservableFuture input, CompleterFuture completer, Executor executor) {
        input.addListener(() -> {
            try {
                completer.set(ObservableFuture.getDone(input));
            } catch (CancellationException e) {
                completer.cancel();
            } catch (ExecutionException e) {
                completer.setException(e.getCause());
            }
        }, executor);
        if (propagateCancellation) {
            FutureDelegate future = completer.completer;
            if (future != null) {
                future.delegate.addListener(() -> {
                    if (future.delegate.isCancelled()) {
                        input.cancel(true);
                    }
                }, CollectionUtils.directExecutor());
            }
        }
    }

    /**
     * A future already done with value.
     */
    public static ObservableFuture completed(Object value) {
        return new ImmediateFuture(0, value);
    }
}
