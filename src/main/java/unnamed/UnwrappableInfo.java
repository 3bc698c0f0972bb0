package unnamed;

/**
 * Hands out the platform object it wraps when asked for its class, null otherwise.
 */
public interface UnwrappableInfo {
    Object unwrap(ClassReference key);
}
