package unnamed;

/**
 * getDefaultInstanceForType() returns the wrapped default instance, and clone delegates to cloneBuilder().
 */
public final class CloneableNode extends MessageBuilderBase implements MessageLiteOrBuilder {
    @Override
    public final GeneratedMessageLite getDefaultInstanceForType() {
        return this.defaultInstance;
    }

    @Override
    public final Object clone() {
        return cloneBuilder();
    }

    public CloneableNode(GeneratedMessageLite recordData) {
        super(recordData);
    }
}
