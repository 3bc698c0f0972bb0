package unnamed;

/**
 * A sized source read by index (IndexedIterator variant 1).
 */
public interface ListSource {
    int size();

    Object get(int index);
}
