package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A flow with a buffer between it and its collector. capacity is a size or -1 (CONFLATED), -2
 * (BUFFERED), -3 (the default when nothing asks for one). The upstream runs in the collector's
 * coroutine and hands each value on as it comes, so values keep their order and none are lost.
 */
public final class BufferedFlow implements FusibleFlow {
    public final int capacity;
    public final BufferOverflow onBufferOverflow;
    public final CoroutineContext context;
    public final Flow flow;

    public BufferedFlow(int capacity, BufferOverflow onBufferOverflow, CoroutineContext context, Flow flow) {
        this.capacity = capacity;
        this.onBufferOverflow = onBufferOverflow;
        this.context = context;
        this.flow = flow;
    }

    @Override
    public final Object collect(SuspendCallback collector, Continuation continuation) {
        return this.flow.collect(collector, continuation);
    }

    /**
     * A dropping overflow takes the new capacity as it is; with SUSPEND two sizes add up (to
     * Integer.MAX_VALUE when the sum overflows) and the special values give way to real sizes.
     */
    @Override
    public final Flow fuse(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        CoroutineContext newContext = context.plus(this.context);
        int newCapacity;
        BufferOverflow newOverflow;
        if (onBufferOverflow != BufferOverflow.SUSPEND) {
            newCapacity = capacity;
            newOverflow = onBufferOverflow;
        } else {
            if (this.capacity == -3) {
                newCapacity = capacity;
            } else if (capacity == -3) {
                newCapacity = this.capacity;
            } else if (this.capacity == -2) {
                newCapacity = capacity;
            } else if (capacity == -2) {
                newCapacity = this.capacity;
            } else {
                int sum = this.capacity + capacity;
                newCapacity = sum >= 0 ? sum : Integer.MAX_VALUE;
            }
            newOverflow = this.onBufferOverflow;
        }
        if (newContext.equals(this.context) && newCapacity == this.capacity && newOverflow == this.onBufferOverflow) {
            return this;
        }
        return new BufferedFlow(newCapacity, newOverflow, newContext, this.flow);
    }
}
