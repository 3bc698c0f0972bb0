/*
 * Holds a result that other code completes once. setException and cancel each compare-and-set
 * value from null, so only the first completion succeeds and any later one returns false. Readers
 * decide doneness from value alone. get blocks on this object's monitor until value is set, then
 * result turns it into a return value or an exception. addListener queues listener and executor
 * pairs under the same lock while value is null; otherwise it runs the listener at once on its
 * executor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future completed from outside through FutureState: value stays null until it is done, then
 * holds the result (FutureState.NULL for null), a FutureState.Failure or a FutureState.Cancelled.
 */
public class PendingFuture implements ObservableFuture {
    public volatile Object value;
    /** Listeners and their executors, in pairs, until the future is done. */
    public ArrayList listeners = new ArrayList();

    public boolean setException(Throwable throwable) {
        if (FutureState.ATOMIC_HELPER.casValue(this, null, new FutureState.Failure(throwable))) {
            FutureState.complete(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (FutureState.ATOMIC_HELPER.casValue(this, null, new FutureState.Cancelled())) {
            FutureState.complete(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean isCancelled() {
        return value instanceof FutureState.Cancelled;
    }

    @Override
    public boolean isDone() {
        return value != null;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (value == null) {
                // Pairs are stored flat, listener then executor, so each pair takes two slots in
                // the list.
                listeners.add(listener);
                listeners.add(executor);
                return;
            }
        }
        // Reached only when value was already set under the lock, so the listener runs now instead
        // of being queued.
        executor.execute(listener);
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            while (value == null) {
                wait();
            }
        }
        return result();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The deadline is fixed once, so each early wakeup waits only for the time left; a
        // 2-second timeout woken after 0.5 s waits about 1.5 s more.
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (value == null) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
        }
        return result();
    }

    private Object result() throws ExecutionException {
        Object done = value;
        if (done instanceof FutureState.Cancelled) {
            throw new CancellationException("Task was cancelled.");
        }
        if (done instanceof FutureState.Failure) {
            throw new ExecutionException(((FutureState.Failure) done).exception);
        }
        // FutureState.NULL stands for a null result, because null in value means not done.
        return done == FutureState.NULL ? null : done;
    }
}
