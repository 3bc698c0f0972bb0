package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * Key of a coroutine-context element. Keys are compared by identity.
 */
public interface ContextKey extends CoroutineContext.Key<ContextElement> {
}
