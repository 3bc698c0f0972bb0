package unnamed;

/**
 * A failed future that gave no cause for its failure.
 */
public final class MissingCauseException extends NullPointerException {
    public MissingCauseException() {
        super("Future failed without a cause");
    }
}
