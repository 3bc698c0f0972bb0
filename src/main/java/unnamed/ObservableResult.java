package unnamed;

/**
 * One update of an observable: the new value handed to each observer.
 */
public final class ObservableResult {
    public final Object value;

    public ObservableResult(Object value) {
        this.value = value;
    }
}
