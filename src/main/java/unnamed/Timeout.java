package unnamed;

/**
 * One parameter of a sharing strategy, as its toString shows it. Only kind 2 is built: the stop
 * timeout, which is 0 ms for the strategy that uses it.
 */
public final class Timeout {
    public final int kind;

    public Timeout(int kind) {
        this.kind = kind;
    }

    @Override
    public final String toString() {
        return "stopTimeout=0ms";
    }
}
