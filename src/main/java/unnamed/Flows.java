package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Static helpers shared by several classes.
 */
public final class Flows {
    // Resumes timed waits that name no scheduler of their own.
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "timed-call");
        thread.setDaemon(true);
        return thread;
    });

    private Flows() {
    }

    /**
     * Suspends for millis on the given ScheduledExecutorService (a shared timer thread when it is
     * none), then returns Unit; no wait for millis <= 0. A resumed call comes back with its frame.
     */
    public static Object timedCall(Object scheduler, long millis, Continuation completion) {
        TimedCallFrame frame;
        if (completion instanceof TimedCallFrame && (((TimedCallFrame) completion).labelBits & Integer.MIN_VALUE) != 0) {
            frame = (TimedCallFrame) completion;
            frame.labelBits -= Integer.MIN_VALUE;
        } else {
            frame = new TimedCallFrame(completion);
        }
        if (BaseContinuation.step(frame.labelBits, frame.result) == 0) {
            if (millis <= 0) {
                return Unit.INSTANCE;
            }
            PendingContinuation waiter = new PendingContinuation(1, CoroutineIntrinsics.intercepted(frame));
            ScheduledExecutorService executor = scheduler instanceof ScheduledExecutorService ? (ScheduledExecutorService) scheduler : TIMER;
            executor.schedule(() -> waiter.resumeWith(Unit.INSTANCE), millis, TimeUnit.MILLISECONDS);
            frame.labelBits = 1;
            Object result = waiter.getResult();
            if (result == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        return Unit.INSTANCE;
    }

    /** A new one-shot flag with the given start value. */
    public static AtomicFlag newFlag(boolean initial) {
        return new AtomicFlag(initial);
    }

    public static void debug(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void warnWithCause(String tag, String message, Throwable cause) {
        android.util.Log.w(tag, message, cause);
    }

    public static void error(String tag, String message, Throwable cause) {
        android.util.Log.e(tag, message, cause);
    }

    /** A debug line under the tag. */
    public static void log(String tag) {
        android.util.Log.d(tag, "");
    }
}
