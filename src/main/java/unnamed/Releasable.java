package unnamed;

/**
 * Something that holds a resource until released.
 */
public interface Releasable {
    void release();
}
