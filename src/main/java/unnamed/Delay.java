package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * Runs a block after a delay; dispose of the returned handle cancels it.
 */
public interface Delay {
    Disposable invokeOnTimeout(long timeMillis, Runnable block, CoroutineContext context);
}
