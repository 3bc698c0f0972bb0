/*
 * Each collect call gets its own last-value slot, so separate collections share no state.
 */
package unnamed;

import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The upstream flow without repeats: a value equal to the one just emitted is skipped.
 */
public final class DistinctFlow implements Flow {
    private static final Object NO_VALUE = new NamedSymbol("NO_VALUE", 17);

    public final Flow upstream;

    public DistinctFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(final SuspendCallback collector, Continuation continuation) {
        // The one-element array lets the inner callback update the last value. NO_VALUE marks that
        // nothing has passed yet, so the first value, even null, always goes through.
        final Object[] previous = {NO_VALUE};
        return this.upstream.collect(new SuspendCallback() {
            @Override
            public Object invoke(Object value, Continuation next) {
                // Objects.equals treats two nulls as equal, so consecutive nulls collapse to one.
                if (previous[0] != NO_VALUE && Objects.equals(previous[0], value)) {
                    return Unit.INSTANCE;
                }
                previous[0] = value;
                return collector.invoke(value, next);
            }
        }, continuation);
    }
}
