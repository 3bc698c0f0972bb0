package unnamed;

/**
 * Outlined throw: the code after a call is never reached.
 */
public final class w4 {
    private w4() {
    }

    public static void p() {
        throw new IllegalStateException();
    }
}
