package unnamed;

/**
 * The failed outcome of a channel operation: the channel was full (cause null) or closed (cause
 * is why, if it was closed with one).
 */
public class Suspended {
    public final Throwable cause;

    public Suspended(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return this.cause == null ? "Failed" : "Closed(" + this.cause + ")";
    }
}
