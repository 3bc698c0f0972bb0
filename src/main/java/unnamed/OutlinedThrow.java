package unnamed;

/**
 * Outlined throw: the code after a call is never reached.
 */
public final class OutlinedThrow {
    private OutlinedThrow() {
    }

    public static void illegalState() {
        throw new IllegalStateException();
    }
}
