/*
 * Lets a single element act as a whole coroutine context: lookup and removal match only its own
 * key, and a fold visits just this element.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * A coroutine context of one element, found under its own key.
 */
public interface ContextElement extends ContextTree, CoroutineContext.Element {
    @Override
    ContextKey getKey();

    @Override
    default ContextElement get(ContextKey key) {
        // Keys are compared by identity, so a different key object finds nothing here even if it
        // is equal.
        return getKey() == key ? this : null;
    }

    @Override
    default ContextTree minusKey(ContextKey key) {
        return getKey() == key ? EmptyContext.INSTANCE : this;
    }

    @Override
    default <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        // Kotlin-typed lookups go through ContextTree, which answers null for any key that is not
        // a ContextKey.
        return ContextTree.super.get(key);
    }

    @Override
    default CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return ContextTree.super.minusKey(key);
    }

    @Override
    default <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return operation.invoke(initial, this);
    }
}
