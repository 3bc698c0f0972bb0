package unnamed;

import kotlin.coroutines.Continuation;

/**
 * A cold stream of values: collect hands each value to collector and returns when the stream
 * ends (or COROUTINE_SUSPENDED while it waits).
 */
public interface Flow {
    Object collect(SuspendCallback collector, Continuation continuation);
}
