package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.RejectedExecutionException;

/**
 * Dispatches onto a Handler's looper thread. With invokeImmediately a coroutine already on that
 * thread runs in place.
 */
public final class LooperDispatcher extends CoroutineDispatcher {
    public final Handler handler;
    public final boolean invokeImmediately;

    public LooperDispatcher(Handler handler, boolean invokeImmediately) {
        this.handler = handler;
        this.invokeImmediately = invokeImmediately;
    }

    @Override
    public final boolean isDispatchNeeded(ContextTree context) {
        return !this.invokeImmediately || Looper.myLooper() != this.handler.getLooper();
    }

    /**
     * A handler whose looper has quit takes no more tasks; the block is rejected.
     */
    @Override
    public final void dispatch(ContextTree context, Runnable block) {
        if (!this.handler.post(block)) {
            throw new RejectedExecutionException("The task was rejected, the handler underlying the dispatcher '" + this + "' was closed");
        }
    }

    @Override
    public final String toString() {
        String name = this.handler.toString();
        return this.invokeImmediately ? name + ".immediate" : name;
    }
}
