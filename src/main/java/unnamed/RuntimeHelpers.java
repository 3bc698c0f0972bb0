package unnamed;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

/**
 * Job and timeout helpers for the coroutine builders, and the log-level checks of the camera
 * code (tag "CXCP").
 */
public final class RuntimeHelpers {
    private RuntimeHelpers() {
    }

    /** Timeouts of dispatchers that have no timer of their own run on this daemon thread. */
    static final Delay DEFAULT_DELAY = new Delay() {
        private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "kotlinx.coroutines.DefaultExecutor");
            t.setDaemon(true);
            return t;
        });

        @Override
        public Disposable invokeOnTimeout(long timeMillis, Runnable block, CoroutineContext context) {
            final ScheduledFuture<?> future = timer.schedule(block, Math.max(0L, timeMillis), TimeUnit.MILLISECONDS);
            return () -> future.cancel(false);
        }
    };

    /** The dispatcher of context when it keeps time itself, else the default timer. */
    public static Delay delayOf(CoroutineContext context) {
        Object interceptor = context.get(ContextKeys.INTERCEPTOR);
        return interceptor instanceof Delay ? (Delay) interceptor : DEFAULT_DELAY;
    }

    /** handler runs when job completes, at once if it has completed already. */
    public static Disposable invokeOnCompletion(JobHandle job, boolean invokeImmediately, Function1 handler) {
        return job.invokeOnCompletion(false, invokeImmediately, handler);
    }

    /** Throws the job's cancellation when the job of context is no longer active. */
    public static void ensureActive(CoroutineContext context) {
        JobHandle job = (JobHandle) context.get(ContextKeys.JOB);
        if (job != null && !job.isActive()) {
            throw job.getCancellationException();
        }
    }

    public static boolean isWarnLogging() {
        return Log.isLoggable("CXCP", Log.WARN);
    }

    public static boolean isDebugLogging(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static boolean isErrorLogging() {
        return Log.isLoggable("CXCP", Log.ERROR);
    }
}
