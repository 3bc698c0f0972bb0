/*
 * Throws an IllegalStateException with the given message, shared by callers.
 */
package unnamed;

/**
 * Outlined throws.
 */
public final class Failures {
    private Failures() {
    }

    public static void raise(String message) {
        throw new IllegalStateException(message);
    }
}
