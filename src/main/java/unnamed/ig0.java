package unnamed;

import kotlin.coroutines.Continuation;

/**
 * A library interface implemented by the merged ReminderCodec singletons: a suspending check of
 * a request.
 */
public interface ig0 {
    Object d(ef request, Continuation continuation);
}
