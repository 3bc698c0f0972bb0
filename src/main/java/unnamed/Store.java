package unnamed;

/**
 * The store a StateHolder builds its state from.
 */
public interface Store {
}
