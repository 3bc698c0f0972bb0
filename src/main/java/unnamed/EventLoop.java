package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;

/**
 * A dispatcher that queues tasks for one thread, which runs them while it blocks in runBlocking.
 * useCount counts the runBlocking calls driving it; a loop of the thread is dropped when the last
 * one ends.
 */
public class EventLoop extends CoroutineDispatcher {
    public final Thread thread;
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private long useCount;

    public EventLoop(Thread thread) {
        this.thread = thread;
    }

    @Override
    public void dispatch(ContextTree context, Runnable block) {
        this.queue.add(block);
        if (Thread.currentThread() != this.thread) {
            LockSupport.unpark(this.thread);
        }
    }

    /**
     * Runs one queued task. Returns 0 when more are queued, else Long.MAX_VALUE: the thread may
     * park until a dispatch unparks it.
     */
    public long processNextEvent() {
        Runnable task = this.queue.poll();
        if (task != null) {
            task.run();
        }
        return this.queue.isEmpty() ? Long.MAX_VALUE : 0L;
    }

    /** An unconfined use counts in the high half. */
    public final void incrementUseCount(boolean unconfined) {
        this.useCount += unconfined ? 1L << 32 : 1L;
    }

    public final void decrementUseCount(boolean unconfined) {
        this.useCount -= unconfined ? 1L << 32 : 1L;
        if (this.useCount <= 0 && EventLoopHolder.threadLocal.get() == this) {
            EventLoopHolder.threadLocal.remove();
        }
    }
}
