package unnamed;

/**
 * An array-backed source read by index (IndexedIterator variant 0).
 */
public interface ArraySource {
    int size();

    Object get(int index);
}
