package unnamed;

/**
 * A value sent to a FlowOperator, at its place in the send order.
 */
public final class PendingSend {
    public final long index;
    public final Object value;

    public PendingSend(long index, Object value) {
        this.index = index;
        this.value = value;
    }
}
