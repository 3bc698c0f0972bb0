package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A key for elements that are stored under a base key but looked up by their own type: safeCast
 * gives the element when it is of that type, else null.
 */
public final class DerivedContextKey implements ContextKey {
    public final ContextKey baseKey;
    public final Function1 safeCast;

    public DerivedContextKey(ContextKey baseKey, Function1 safeCast) {
        this.baseKey = baseKey;
        this.safeCast = safeCast;
    }
}
