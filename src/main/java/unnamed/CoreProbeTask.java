/*
 * Runs one latency probe for a target and config and reports through the callback: either a
 * non-negative result with a null message, or -1 with a failure text. It first initializes the
 * shared core environment once, under a lock. Then it takes a permit from a shared semaphore
 * within timeoutMs, submits an OutboundDelayTask to the shared pool, and waits on its Future with
 * the time left. Every path ends in exactly one onResult call.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class CoreProbeTask implements Runnable {
    public final String config;
    public final boolean verbose;
    public final Context context;
    public final ProbeCallback callback;
    public final int timeoutMs;
    public final String target;
    public final String probeUrl;

    public CoreProbeTask(Context context, ProbeCallback callback, int timeoutMs, String target, String config, String probeUrl, boolean verbose) {
        this.context = context;
        this.callback = callback;
        this.timeoutMs = timeoutMs;
        this.target = target;
        this.config = config;
        this.probeUrl = probeUrl;
        this.verbose = verbose;
    }

    @Override
    public final void run() {
        long startedAt = SystemClock.elapsedRealtime();
        String failureMessage = null;
        // The flag is checked outside the lock and again inside it, so only one thread runs
        // initialization while the others wait for it.
        if (!CoreEnvironment.initialized) {
            synchronized (CoreEnvironment.lock) {
                if (!CoreEnvironment.initialized) {
                    try {
                        // Loads the core under an 8000 ms limit. The flag is set only if the call
                        // returns without throwing, so after a failed load the next probe tries
                        // again.
                        CoreEnvironment.envExecutor.execute("загрузка ядра (libgojni, рантайм Go)", 8000L, new MultiTypeHandler(21, context));
                        CoreEnvironment.initialized = true;
                    } catch (CoreTimeoutException e) {
                        String diagnostics = ContinuationChecker.diagnose(context);
                        // The warning is logged only when the timed-out work has not finished.
                        // Either way this probe fails, with diagnostics appended when there are
                        // any.
                        if (!e.finished) {
                            Log.w("DorsavoCore", "core env init stuck: " + e.getMessage() + (diagnostics != null ? "; ".concat(diagnostics) : ""));
                        }
                        failureMessage = "core unavailable: " + e.getMessage() + (diagnostics != null ? "; ".concat(diagnostics) : "");
                    } catch (Throwable t) {
                        failureMessage = CoreEnvironment.truncateMessage(t);
                    }
                }
            }
        }
        if (failureMessage != null) {
            callback.onResult(-1L, failureMessage);
            return;
        }
        try {
            // Waiting for a permit uses up part of the probe's timeout, which is why the remaining
            // budget is computed afterwards.
            if (!CoreEnvironment.concurrencyLimit.tryAcquire(timeoutMs, TimeUnit.MILLISECONDS)) {
                callback.onResult(-1L, "probe slots busy: timeout after " + timeoutMs + " ms");
                return;
            }
        } catch (InterruptedException e) {
            callback.onResult(-1L, "interrupted");
            return;
        }
        // The remaining time has a floor of 500 ms. With timeoutMs 3000 and 2800 ms already spent,
        // the budget is 500, not 200.
        long budgetMs = Math.max(500L, timeoutMs - (SystemClock.elapsedRealtime() - startedAt));
        boolean coreFailed = CoreEnvironment.failed;
        Future future;
        try {
            future = CoreEnvironment.threadPool.submit(new OutboundDelayTask(target, config, probeUrl, budgetMs, verbose));
            // The failed flag is read before submitting. When it was clear, the Future wait gets
            // 2000 ms more than the task was given, so 500 becomes 2500.
            if (!coreFailed) {
                budgetMs += 2000;
            }
        } catch (RejectedExecutionException e) {
            // The task never ran, so the permit taken above is given back here.
            CoreEnvironment.concurrencyLimit.release();
            callback.onResult(-1L, "probe pool rejected");
            return;
        }
        long result = -1L;
        try {
            Long value = (Long) future.get(budgetMs, TimeUnit.MILLISECONDS);
            // A null or negative value counts as a failure.
            if (value != null && value.longValue() >= 0) {
                failureMessage = null;
                result = value;
            } else {
                failureMessage = "no result";
            }
        } catch (TimeoutException e) {
            failureMessage = "timeout after " + budgetMs + " ms";
        } catch (InterruptedException e) {
            failureMessage = "interrupted";
        } catch (ExecutionException e) {
            failureMessage = CoreEnvironment.truncateMessage(e.getCause() != null ? e.getCause() : e);
        }
        // A non-negative result always reports a null message.
        callback.onResult(result, result >= 0 ? null : failureMessage);
    }
}
