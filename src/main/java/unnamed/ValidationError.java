package unnamed;

/**
 * A value that failed a requirement checked in strict mode.
 */
public final class ValidationError extends Exception {
    public ValidationError(String message) {
        super(message);
    }
}
