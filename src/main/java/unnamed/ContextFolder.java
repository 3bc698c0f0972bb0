package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * The fold operations over a context's elements, by kind: 2 tells whether any element is
 * Copyable; 3 and 4 rebuild a context with each Copyable element replaced by its copy for a child
 * coroutine (3 for the parent's context, 4 for the added one).
 */
public final class ContextFolder<R> implements Function2<R, CoroutineContext.Element, R> {
    public final int kind;

    public ContextFolder(int kind) {
        this.kind = kind;
    }

    /** A context element that a child coroutine gets its own copy of. */
    public interface Copyable extends ContextElement {
        ContextElement copyForChild();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final R invoke(R accumulated, CoroutineContext.Element element) {
        if (this.kind == 2) {
            return (R) Boolean.valueOf((Boolean) accumulated || element instanceof Copyable);
        }
        CoroutineContext added = element instanceof Copyable ? ((Copyable) element).copyForChild() : element;
        return (R) ((CoroutineContext) accumulated).plus(added);
    }
}
