package unnamed;

/**
 * Supplies one value when asked.
 */
public interface Getter {
    Object get();
}
