package unnamed;

/**
 * The handler handed to the {@link HandlerCallbacks} callbacks.
 */
public interface ListenerHandler {
}
