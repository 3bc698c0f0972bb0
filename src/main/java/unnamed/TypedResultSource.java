package unnamed;

/**
 * Hands out its underlying result as the asked type, or null when it has none of that type.
 */
public interface TypedResultSource {
    Object getTypedResult(ClassReference classReference);
}
