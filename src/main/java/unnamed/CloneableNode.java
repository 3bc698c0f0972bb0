package unnamed;

/**
 * a() returns the wrapped default instance, and clone delegates to d_2().
 */
public final class CloneableNode extends nb0 implements hq0 {
    @Override
    public final rb0 a() {
        return this.g;
    }

    @Override
    public final Object clone() {
        return d_2();
    }

    public CloneableNode(rb0 recordData) {
        super(recordData);
    }
}
