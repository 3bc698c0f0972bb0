/*
 * Suspend callback that ignores its argument and returns Unit immediately without suspending, with
 * EMPTY as a shared instance.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NoOpCallback implements SuspendCallback {
    public static final NoOpCallback EMPTY = new NoOpCallback();
    
    @Override
    public final Object invoke(final Object o, final Continuation continuation) {
        return Unit.INSTANCE;
    }
}
