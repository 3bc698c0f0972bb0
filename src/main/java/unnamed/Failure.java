package unnamed;

/**
 * An error held as the value of an ObservableState; observers get it through onError.
 */
public final class Failure {
    public final Throwable error;

    public Failure(Throwable error) {
        this.error = error;
    }
}
