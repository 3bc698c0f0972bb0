package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * The coroutine of async: its result stays in its final state for whoever reads it.
 */
public class DeferredCoroutine extends ScopedContinuation {
    public DeferredCoroutine(CoroutineContext parentContext, boolean active) {
        super(parentContext, true, active);
    }
}
