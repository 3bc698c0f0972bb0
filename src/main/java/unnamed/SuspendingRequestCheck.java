package unnamed;

import kotlin.coroutines.Continuation;

/**
 * A library interface implemented by the merged ReminderCodec singletons: a suspending check of
 * a request.
 */
public interface SuspendingRequestCheck {
    Object check(CheckRequest request, Continuation continuation);
}
