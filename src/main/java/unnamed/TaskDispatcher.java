/*
 * Runs dispatched coroutine blocks on a fixed-size pool of daemon threads, so the pool does not
 * keep the process alive. The dispatch context is ignored, and each block goes straight to the
 * executor.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A dispatcher over a fixed pool of daemon worker threads named "<name>-worker-N".
 */
public final class TaskDispatcher extends CoroutineDispatcher {
    public final String name;
    private final ExecutorService executor;

    public TaskDispatcher(int threads, final String name) {
        this.name = name;
        // The thread factory shares this counter, so workers are numbered 1, 2, 3 in creation
        // order, as in name-worker-1.
        final AtomicInteger count = new AtomicInteger();
        this.executor = Executors.newFixedThreadPool(threads, r -> {
            Thread t = new Thread(r, name + "-worker-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }

    @Override
    public final void dispatch(ContextTree context, Runnable block) {
        this.executor.execute(block);
    }

    @Override
    public final String toString() {
        return "Dispatchers." + this.name;
    }
}
