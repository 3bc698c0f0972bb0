package unnamed;

/**
 * Told when the state of a ResponseSource changes.
 */
public interface StateListener {
}
