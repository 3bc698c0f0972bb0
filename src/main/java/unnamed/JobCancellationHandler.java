/*
 * Cancel handler tied to a continuation: cancelWith on its job decides whether a cause is handled,
 * and on an exception the continuation is told its parent job was cancelled.
 */
package unnamed;

public final class JobCancellationHandler extends ContinuationBase implements CancelHandler {

    public final CancellableContinuation continuation;

    public JobCancellationHandler(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final boolean shouldHandle(Throwable cause) {
        return getJob().cancelWith(cause);
    }

    @Override
    public final boolean isConsumed() {
        return true;
    }

    @Override
    public final void onException(Throwable cause) {
        continuation.parentCancelled(getJob());
    }


}
