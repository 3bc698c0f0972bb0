package unnamed;

/**
 * The handler handed to the {@link zf1} callbacks.
 */
public interface ListenerHandler {
}
