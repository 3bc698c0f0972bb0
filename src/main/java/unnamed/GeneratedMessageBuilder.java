package unnamed;

public final class GeneratedMessageBuilder extends MessageBuilderBase implements MessageLiteOrBuilder {
    @Override
    public final rb0 getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final Object clone() {
        return cloneBuilder();
    }

    public GeneratedMessageBuilder(rb0 message) {
        super(message);
    }
}
