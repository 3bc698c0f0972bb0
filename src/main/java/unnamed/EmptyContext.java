/*
 * Null object for coroutine contexts: every operation acts as if no element were present, so
 * combining with it changes nothing.
 */
package unnamed;

import java.io.Serializable;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * The context with no elements: lookups give null, folding gives the initial value and adding a
 * context gives that context.
 */
public final class EmptyContext implements ContextTree, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public final ContextElement get(ContextKey key) {
        return null;
    }

    @Override
    public final ContextTree minusKey(ContextKey key) {
        // Removing a key from nothing leaves nothing, so the same instance comes back.
        return this;
    }

    @Override
    public final <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return initial;
    }

    @Override
    public final ContextTree plus(CoroutineContext context) {
        // A ContextTree is returned as it is; any other context falls back to the interface's
        // default plus.
        return context instanceof ContextTree ? (ContextTree) context : ContextTree.super.plus(context);
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }

    private Object readResolve() {
        // Deserialization turns a read-back copy into INSTANCE.
        return INSTANCE;
    }
}
