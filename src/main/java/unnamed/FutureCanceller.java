package unnamed;

import java.util.concurrent.Future;

import kotlin.Unit;

/**
 * Cancellation handler of a coroutine waiting for a future: cancels the future.
 */
public final class FutureCanceller implements ContinuationReceiver {
    public final Future future;

    public FutureCanceller(Future future) {
        this.future = future;
    }

    @Override
    public final Object invoke(Object cause) {
        this.future.cancel(false);
        return Unit.INSTANCE;
    }
}
