package unnamed;

/**
 * A job state that is not final yet. isLeaf is true while active; asMarker is the list of the
 * job's handlers, or null when the state has none.
 */
public interface WrappedValue {
    boolean isLeaf();

    MarkerNode asMarker();
}
