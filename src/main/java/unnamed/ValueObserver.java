package unnamed;

/**
 * Told each new value of an observable.
 */
public interface ValueObserver {
    void onNewData(Object value);
}
