package unnamed;

/**
 * Marker for the value holders that are handed around as signals.
 */
public interface Signals {
}
