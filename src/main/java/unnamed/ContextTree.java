package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * A coroutine context: a set of elements, each found under its key. The kotlin forms of get and
 * minusKey answer for this tree's keys only.
 */
public interface ContextTree extends CoroutineContext {
    ContextElement get(ContextKey key);

    ContextTree minusKey(ContextKey key);

    @Override
    default <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return key instanceof ContextKey ? (E) get((ContextKey) key) : null;
    }

    @Override
    default CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return key instanceof ContextKey ? minusKey((ContextKey) key) : this;
    }

    /**
     * The other context's elements replace those under the same keys here. The dispatcher, if any,
     * is kept last, so it is found first.
     */
    @Override
    default ContextTree plus(CoroutineContext context) {
        if (context == EmptyContext.INSTANCE || context == EmptyCoroutineContext.INSTANCE) {
            return this;
        }
        if (context instanceof CombinedContext) {
            CombinedContext combined = (CombinedContext) context;
            return plus(combined.left).plus(combined.element);
        }
        ContextElement element = (ContextElement) context;
        ContextTree removed = minusKey(element.getKey());
        if (removed == EmptyContext.INSTANCE) {
            return element;
        }
        ContextElement interceptor = removed.get(ReminderCodec.INTERCEPTOR_KEY);
        if (interceptor == null) {
            return new CombinedContext(removed, element);
        }
        ContextTree left = removed.minusKey(ReminderCodec.INTERCEPTOR_KEY);
        return left == EmptyContext.INSTANCE ? new CombinedContext(element, interceptor)
                : new CombinedContext(new CombinedContext(left, element), interceptor);
    }
}
