package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * The coroutine of launch: nobody waits for its result, so a failure no parent takes goes to
 * the thread's uncaught-exception handler.
 */
public class StandaloneCoroutine extends ScopedContinuation {
    public StandaloneCoroutine(CoroutineContext parentContext, boolean active) {
        super(parentContext, true, active);
    }

    @Override
    protected void handleJobException(Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
