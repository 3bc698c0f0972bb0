package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Takes the values of a flow; emit may suspend until the value is handled.
 */
public interface Emitter {
    Object emit(Object value, Continuation continuation);
}
