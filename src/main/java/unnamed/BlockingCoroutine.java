package unnamed;

import java.util.concurrent.locks.LockSupport;

import kotlin.coroutines.CoroutineContext;

/**
 * The coroutine of runBlocking: the blocked thread drives eventLoop and parks until this
 * completes; completing from another thread unparks it.
 */
public final class BlockingCoroutine extends ScopedContinuation {
    public final Thread blockedThread;
    public final EventLoop eventLoop;

    public BlockingCoroutine(CoroutineContext parentContext, Thread blockedThread, EventLoop eventLoop) {
        super(parentContext, true, true);
        this.blockedThread = blockedThread;
        this.eventLoop = eventLoop;
    }

    @Override
    protected void afterCompletion(Object state) {
        if (Thread.currentThread() != this.blockedThread) {
            LockSupport.unpark(this.blockedThread);
        }
    }

    /** The blocked thread was interrupted: the block is cancelled with that exception. */
    public final void cancelInterrupted(InterruptedException e) {
        cancelImpl(e);
    }
}
