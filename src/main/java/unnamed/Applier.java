package unnamed;

/**
 * Turns a value into a future of the next value.
 */
public interface Applier {
    PendingFuture apply(Object input);
}
