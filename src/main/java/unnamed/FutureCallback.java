package unnamed;

/**
 * Told the outcome of a future: its value or its failure.
 */
public interface FutureCallback {
    void onSuccess(Object result);

    void onFailure(Throwable failure);
}
