/*
 * Runs tasks on one named thread and waits for each up to a timeout. The first timeout stores the
 * task's message and the timeout in volatile fields. From then on every call fails at once with
 * those values, flagged as cached.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class TimedExecutor {

    public final ExecutorService executor;
    public volatile String errorMessage;
    public volatile long errorTimeoutMs;

    public TimedExecutor(String threadName) {
        this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(threadName));
    }

    /**
     * Returns the task's result, or rethrows its own failure unwrapped from ExecutionException.
     */
    public Object execute(String message, long timeoutMs, CoreStepTask task) throws Exception {
        String cachedMessage = errorMessage;
        if (cachedMessage != null) {
            throw new CoreTimeoutException(cachedMessage, errorTimeoutMs, true);
        }
        // The holder is handed to the callable, and whatever message it holds when the wait
        // expires is the one reported and cached.
        StringHolder messageHolder = new StringHolder();
        messageHolder.value = message;
        Future future = executor.submit(new VpnCallable(3, task, messageHolder));
        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            this.errorTimeoutMs = timeoutMs;
            this.errorMessage = messageHolder.value;
            throw new CoreTimeoutException(messageHolder.value, timeoutMs, false);
        } catch (ExecutionException e) {
            // Rethrowing the cause lets callers see the task's own exception or error type.
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            } else {
                throw e;
            }
        }
    }
}
