package unnamed;

/**
 * The channel handed to {@link zf1#l}.
 */
public interface ListenerChannel {
}
