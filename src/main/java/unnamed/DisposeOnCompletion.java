package unnamed;

import kotlin.Unit;

/**
 * A completion handler; kind 0 disposes handle when the job completes.
 */
public final class DisposeOnCompletion implements ContinuationReceiver {
    public final int kind;
    public final Object handle;

    public DisposeOnCompletion(int kind, Object handle) {
        this.kind = kind;
        this.handle = handle;
    }

    @Override
    public final Object invoke(Object cause) {
        ((Disposable) this.handle).dispose();
        return Unit.INSTANCE;
    }
}
