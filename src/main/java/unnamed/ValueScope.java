package unnamed;

/**
 * The scope handed to {@link hr0#c}.
 */
public interface ValueScope {
}
