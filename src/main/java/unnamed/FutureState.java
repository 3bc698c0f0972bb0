package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * The shared state handling of PendingFuture: the sentinels of its value, the CAS that sets it
 * once, and the completion that wakes waiters and runs listeners.
 */
public final class FutureState {
    /** The stored value of a future completed with null. */
    public static final Object NULL = new Object();
    public static final FutureState ATOMIC_HELPER = new FutureState();

    private static final AtomicReferenceFieldUpdater<PendingFuture, Object> VALUE =
            AtomicReferenceFieldUpdater.newUpdater(PendingFuture.class, Object.class, "value");

    /** The value of a future that failed. */
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    /** The value of a cancelled future. */
    public static final class Cancelled {
    }

    private FutureState() {
    }

    public final boolean casValue(PendingFuture future, Object expect, Object update) {
        return VALUE.compareAndSet(future, expect, update);
    }

    /** Wakes the waiters of a future that has its value, then runs its listeners once. */
    public static void complete(PendingFuture future) {
        ArrayList listeners;
        synchronized (future) {
            future.notifyAll();
            listeners = future.listeners;
            future.listeners = new ArrayList();
        }
        for (int i = 0; i + 1 < listeners.size(); i += 2) {
            ((Executor) listeners.get(i + 1)).execute((Runnable) listeners.get(i));
        }
    }
}
