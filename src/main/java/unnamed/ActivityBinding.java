package unnamed;

/**
 * The activity binding a plugin receives; the engine's is ActivityBindingImpl.
 */
public interface ActivityBinding {
}
