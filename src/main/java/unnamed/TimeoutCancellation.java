package unnamed;

import java.util.concurrent.CancellationException;

/**
 * The cancellation a timeout causes; coroutine is the one whose time ran out.
 */
public final class TimeoutCancellation extends CancellationException {
    public final transient JobHandle coroutine;

    public TimeoutCancellation(String message, JobHandle coroutine) {
        super(message);
        this.coroutine = coroutine;
    }
}
