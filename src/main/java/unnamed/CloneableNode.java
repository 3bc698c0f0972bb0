package unnamed;

/**
 * a() returns the wrapped default instance, and clone delegates to cloneBuilder().
 */
public final class CloneableNode extends MessageBuilderBase implements hq0 {
    @Override
    public final rb0 a() {
        return this.defaultInstance;
    }

    @Override
    public final Object clone() {
        return cloneBuilder();
    }

    public CloneableNode(rb0 recordData) {
        super(recordData);
    }
}
