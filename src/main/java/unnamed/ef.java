package unnamed;

/**
 * The request handed to {@link ig0#d}.
 */
public interface ef {
}
