package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs blocks on the underlying dispatcher with at most parallelism of them at once. Blocks wait
 * in a queue; each running worker takes blocks from it until it is empty.
 */
public final class LimitedDispatcher extends CoroutineDispatcher {
    public final CoroutineDispatcher dispatcher;
    public final int parallelism;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    public final Object workerAllocationLock = new Object();
    public int runningWorkers;

    public LimitedDispatcher(CoroutineDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    /**
     * A limit at or above this one changes nothing.
     */
    @Override
    public final CoroutineDispatcher limitedParallelism(int parallelism) {
        BaseService.checkParallelism(parallelism);
        return parallelism >= this.parallelism ? this : super.limitedParallelism(parallelism);
    }

    @Override
    public final void dispatch(ContextTree context, Runnable block) {
        this.queue.add(block);
        synchronized (this.workerAllocationLock) {
            if (this.runningWorkers >= this.parallelism) {
                return;
            }
            this.runningWorkers++;
        }
        Runnable task = obtainTaskOrDeallocateWorker();
        if (task != null) {
            this.dispatcher.dispatch(this, new Worker(task));
        }
    }

    /**
     * The next queued block, or null after the worker's slot is given back. The queue is checked
     * again under the lock, so a block added meanwhile is not left without a worker.
     */
    public final Runnable obtainTaskOrDeallocateWorker() {
        while (true) {
            Runnable next = this.queue.poll();
            if (next != null) {
                return next;
            }
            synchronized (this.workerAllocationLock) {
                this.runningWorkers--;
                if (this.queue.isEmpty()) {
                    return null;
                }
                this.runningWorkers++;
            }
        }
    }

    @Override
    public final String toString() {
        return this.dispatcher + ".limitedParallelism(" + this.parallelism + ')';
    }

    /**
     * Runs blocks one after another. After 16 it hands itself back to the underlying dispatcher,
     * so other work there gets a turn.
     */
    public final class Worker implements Runnable {
        public Runnable currentTask;

        public Worker(Runnable currentTask) {
            this.currentTask = currentTask;
        }

        @Override
        public final void run() {
            int fairnessCounter = 0;
            while (true) {
                try {
                    this.currentTask.run();
                } catch (Throwable e) {
                    Thread thread = Thread.currentThread();
                    thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
                }
                Runnable next = obtainTaskOrDeallocateWorker();
                if (next == null) {
                    return;
                }
                this.currentTask = next;
                fairnessCounter++;
                if (fairnessCounter >= 16 && LimitedDispatcher.this.dispatcher.isDispatchNeeded(LimitedDispatcher.this)) {
                    LimitedDispatcher.this.dispatcher.dispatch(LimitedDispatcher.this, this);
                    return;
                }
            }
        }
    }
}
