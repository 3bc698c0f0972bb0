package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A safe cast as a function: the argument when it is a CoroutineDispatcher, else null. Only kind 3
 * is built.
 */
public final class CastFunction implements Function1 {
    public final int kind;

    public CastFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        return value instanceof CoroutineDispatcher ? value : null;
    }
}
