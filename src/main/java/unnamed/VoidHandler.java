package unnamed;

/**
 * Takes a value and returns null.
 */
public interface VoidHandler {
    Object handle(Object value);
}
