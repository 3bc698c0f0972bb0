package unnamed;

import kotlin.coroutines.Continuation;

/**
 * The work of a scoped task: run starts in the scope when the task is built, close after the task
 * is closed. Both may suspend and return COROUTINE_SUSPENDED.
 */
public interface ScopeAction {
    Object run(Continuation continuation);

    Object close(Continuation continuation);
}
