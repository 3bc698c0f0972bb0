/*
 * Runs tasks either on one background thread in submission order (variant 0) or by posting them to
 * an Android Handler (variant 1).
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor
implements Executor {
    public static volatile TaskExecutor instance;
    public final int variant;
    public final Object target;

    public TaskExecutor() {
        this.variant = 0;
        this.target = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (variant) {
            case 0:
                ((ExecutorService) target).execute(runnable);
                return;
            default: {
                runnable.getClass();
                Handler handler = (Handler) target;
                // Handler.post returns false when its looper is quitting. That case goes to
                // ThrowHelper.failShuttingDown rather than silently losing the task.
                if (!handler.post(runnable)) {
                    ThrowHelper.failShuttingDown(handler);
                }
                return;
            }
        }
    }

    public TaskExecutor(Handler handler) {
        this.variant = 1;
        handler.getClass();
        this.target = handler;
    }
}
