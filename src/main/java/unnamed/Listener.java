package unnamed;

/**
 * Observer of a ValueSource.
 */
public interface Listener {
    void onNewData(Object value);

    void onError(Throwable error);
}
