package unnamed;

/**
 * getDefaultInstanceForType() returns the wrapped default instance, and clone delegates to cloneBuilder().
 */
public final class CloneableNode extends MessageBuilderBase implements MessageLiteOrBuilder {
    @Override
    public final rb0 getDefaultInstanceForType() {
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
