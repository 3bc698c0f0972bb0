package unnamed;

/**
 * The value of a future that chains on to one of two further futures.
 */
public interface FutureResult {
    ObservableFuture getValue();

    ObservableFuture getNull();
}
