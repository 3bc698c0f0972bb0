package unnamed;

import kotlin.coroutines.Continuation;

/**
 * The sending side of a channel. trySend never waits: it gives Unit when the element was taken
 * and a Suspended when a send would have to wait or the channel is closed. send waits for room.
 */
public interface SendChannel {
    Object trySend(Object element);

    Object send(Object element, Continuation continuation);
}
