package unnamed;

import java.util.concurrent.ExecutionException;

/**
 * Hands the outcome of a future to its callback.
 */
public final class FutureCallbacks {
    private FutureCallbacks() {
    }

    public static void propagateResult(OutputResult result, FutureCallback callback) {
        callback.onSuccess(result);
    }

    /** An ExecutionException is unwrapped, so the callback gets the task's own failure. */
    public static void propagateFailure(Throwable failure, FutureCallback callback) {
        if (failure instanceof ExecutionException && failure.getCause() != null) {
            failure = failure.getCause();
        }
        callback.onFailure(failure);
    }
}
