package unnamed;

/** Argument checks. */
public abstract class ap0 {
    /** Throws IllegalArgumentException with the message when the condition is false. */
    public static void e(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
