package unnamed;

/**
 * An event that carries a value for the sink to emit.
 */
public final class CoroutineListener implements Event {
    public final Object value;

    public CoroutineListener(Object value) {
        this.value = value;
    }
}
