package unnamed;

/**
 * The dispatcher a StateHolder builds its state with.
 */
public interface Dispatcher {
}
