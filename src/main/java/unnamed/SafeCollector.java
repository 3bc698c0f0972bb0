package unnamed;

import kotlin.coroutines.Continuation;

/**
 * The collector a flow builder emits into: every emission must come from the coroutine that
 * collects, in the same context, which EmissionCounter checks before the value is passed on.
 */
public final class SafeCollector implements SuspendCallback {
    public final SuspendCallback collector;
    public final ContextTree collectContext;
    public final int collectContextSize;

    public SafeCollector(SuspendCallback collector, ContextTree collectContext) {
        this.collector = collector;
        this.collectContext = collectContext;
        this.collectContextSize = collectContext.fold(0, (count, element) -> count + 1);
    }

    @Override
    public final Object invoke(Object value, Continuation continuation) {
        Object counted = continuation.getContext().fold(0, new EmissionCounter(this));
        if ((Integer) counted != this.collectContextSize) {
            throw new IllegalStateException("Flow invariant is violated:\n\t\tFlow was collected in " + this.collectContext
                    + ",\n\t\tbut emission happened in " + continuation.getContext()
                    + ".\n\t\tPlease refer to 'flow' documentation or use 'flowOn' instead");
        }
        return this.collector.invoke(value, continuation);
    }
}
