package unnamed;

/**
 * A status event of a source.
 */
public interface StatusEvent {
}
