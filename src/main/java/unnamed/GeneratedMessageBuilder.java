package unnamed;

public final class GeneratedMessageBuilder extends nb0 implements hq0 {
    @Override
    public final rb0 a() {
        return g;
    }

    @Override
    public final Object clone() {
        return d_2();
    }

    public GeneratedMessageBuilder(rb0 message) {
        super(message);
    }
}
