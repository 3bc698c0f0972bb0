package unnamed;

/**
 * Asked between steps of a long check: get returns Boolean.TRUE once the work should stop.
 */
public interface StopCondition {
    Object get();
}
