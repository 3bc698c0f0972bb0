package unnamed;

/**
 * The state of a ResponseSource.
 */
public interface SourceState {
}
