package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * The context a thread is running a coroutine under, and the fusion of flow operators.
 */
public final class FlowInternals {
    private FlowInternals() {
    }

    private static final ThreadLocal<CoroutineContext> CURRENT = new ThreadLocal<>();

    /** Makes context the thread's current one and returns the one it replaces. */
    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        CoroutineContext old = CURRENT.get();
        CURRENT.set(context);
        return old;
    }

    public static void restoreThreadContext(CoroutineContext context, Object oldState) {
        if (oldState == null) {
            CURRENT.remove();
        } else {
            CURRENT.set((CoroutineContext) oldState);
        }
    }

    /** Bit 1 of mask leaves the context out. */
    public static Flow fuse(FusibleFlow flow, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow, int mask) {
        if ((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        return flow.fuse(context, capacity, onBufferOverflow);
    }
}
