package unnamed;

/**
 * Observable state; getValue is its latest ObservableResult, null before the first one.
 */
public interface ObservableData {
    Object getValue();
}
