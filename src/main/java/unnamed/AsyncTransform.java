package unnamed;

/**
 * Turns an input into the future of its result.
 */
public interface AsyncTransform {
    ObservableFuture apply(Object input) throws Exception;
}
