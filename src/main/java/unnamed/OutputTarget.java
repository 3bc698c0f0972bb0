package unnamed;

/**
 * Where an output stage writes.
 */
public interface OutputTarget {
}
