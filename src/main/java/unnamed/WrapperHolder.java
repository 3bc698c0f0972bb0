package unnamed;

/**
 * The state of a job boxed so that it can be stored where a bare state node would be taken for
 * an incomplete state; value is that node.
 */
public final class WrapperHolder {
    public final WrappedValue value;

    public WrapperHolder(WrappedValue value) {
        this.value = value;
    }
}
