package unnamed;

import java.io.Serializable;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * A context of several elements: the left part holds the earlier ones, element the last added.
 */
public final class CombinedContext implements ContextTree, Serializable {
    public final ContextTree left;
    public final ContextElement element;

    public CombinedContext(ContextTree left, ContextElement element) {
        this.left = left;
        this.element = element;
    }

    /**
     * Looks from the last added element back to the first.
     */
    @Override
    public final ContextElement get(ContextKey key) {
        CombinedContext current = this;
        while (true) {
            ContextElement found = current.element.get(key);
            if (found != null) {
                return found;
            }
            ContextTree next = current.left;
            if (!(next instanceof CombinedContext)) {
                return next.get(key);
            }
            current = (CombinedContext) next;
        }
    }

    /**
     * Folds from the first added element to the last.
     */
    @Override
    public final <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }

    /**
     * Without the key's element; this same object when the key is not in it.
     */
    @Override
    public final ContextTree minusKey(ContextKey key) {
        if (this.element.get(key) != null) {
            return this.left;
        }
        ContextTree newLeft = this.left.minusKey(key);
        if (newLeft == this.left) {
            return this;
        }
        return newLeft == EmptyContext.INSTANCE ? this.element : new CombinedContext(newLeft, this.element);
    }

    @Override
    public final String toString() {
        StringBuilder elements = new StringBuilder(this.element.toString());
        ContextTree current = this.left;
        while (current instanceof CombinedContext) {
            elements.insert(0, ", ").insert(0, ((CombinedContext) current).element);
            current = ((CombinedContext) current).left;
        }
        if (current != EmptyContext.INSTANCE) {
            elements.insert(0, ", ").insert(0, current);
        }
        return "[" + elements + ']';
    }
}
