package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * A flow that merges a following buffer or context change into itself instead of being wrapped.
 */
public interface FusibleFlow extends Flow {
    Flow fuse(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow);
}
