package unnamed;

/**
 * A mutable cell a lambda writes and its caller reads.
 */
public final class ValueRef {
    public Object element;
}
