package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Settles a completer when a job completes: with Unit on normal completion, cancelled on a
 * CancellationException, else with the failure.
 */
public final class FutureSink implements Function1 {
    public final int kind;
    public final CompleterFuture completer;

    public FutureSink(int kind, CompleterFuture completer) {
        this.kind = kind;
        this.completer = completer;
    }

    @Override
    public Object invoke(Object cause) {
        if (cause == null) {
            completer.set(Unit.INSTANCE);
        } else if (cause instanceof CancellationException) {
            completer.cancel();
        } else {
            completer.setException((Throwable) cause);
        }
        return Unit.INSTANCE;
    }
}
