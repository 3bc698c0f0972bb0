package unnamed;

public final class GeneratedMessageBuilder extends MessageBuilderBase implements hq0 {
    @Override
    public final rb0 a() {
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
