/*
 * Wraps an observable future for two uses. apply blocks until the future completes and unwraps its
 * FutureResult according to kind. process links the wrapped future to a completer and returns a
 * label for it.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

public final class NonCancellationFuture implements Callback, AsyncTransform {
    public final int kind;
    public final ObservableFuture future;

    public NonCancellationFuture(ObservableFuture future, int kind) {
        this.kind = kind;
        this.future = future;
    }

    @Override
    public ObservableFuture apply(Object input) throws InterruptedException, ExecutionException {
        if (this.kind != 1) {
            return ((FutureResult) this.future.get()).getNull();
        }
        return ((FutureResult) this.future.get()).getValue();
    }

    @Override
    public Object process(CompleterFuture completerFuture) {
        // Calls propagateCancellation with false on the direct executor; the returned string
        // labels the link with the wrapped future.
        ListenableFutures.propagateCancellation(false, this.future, completerFuture, CollectionUtils.directExecutor());
        return "nonCancellationPropagating[" + this.future + "]";
    }
}
