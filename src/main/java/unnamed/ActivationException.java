package unnamed;

/**
 * Thrown by Activatable.activate for something already closed.
 */
public final class ActivationException extends Exception {
    public ActivationException(String message) {
        super(message);
    }
}
