package unnamed;

import kotlin.coroutines.Continuation;

/**
 * The collector of firstOrNull (kind 3): the first value is stored in result and the flow is
 * stopped with a FlowAbort owned by this collector.
 */
public final class FirstValueCollector implements SuspendCallback {
    public final int kind;
    public final ValueRef result;

    public FirstValueCollector(int kind, ValueRef result) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final Object invoke(Object value, Continuation continuation) {
        this.result.element = value;
        throw new FlowAbort(this);
    }
}
