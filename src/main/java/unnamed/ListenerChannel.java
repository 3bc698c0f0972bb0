package unnamed;

/**
 * The channel handed to {@link HandlerCallbacks#l}.
 */
public interface ListenerChannel {
}
