package unnamed;

/**
 * A value checked against requirements: filter keeps it while each holds, getValue hands it out
 * (or reports the first requirement that failed).
 */
public abstract class Specification {

    public Specification(int unused) {
    }

    public abstract Object getValue();

    public abstract Specification filter(String message, ContinuationReceiver predicate);
}
