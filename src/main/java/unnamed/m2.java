package unnamed;

/** The params message nested in KeyFormat; A() is its default instance. */
public final class m2 extends rb0 {
    private static final m2 DEFAULT_INSTANCE;
    private static volatile gv0 PARSER;

    static {
        m2 instance = new m2();
        DEFAULT_INSTANCE = instance;
        rb0.w(m2.class, instance);
    }

    public static m2 A() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object j(int method) {
        switch (Strings.ordinal(method)) {
            case 0:
                return (byte) 1;
            case 2:
                return new l11(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new m2();
            case 4:
                return new GeneratedMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                gv0 parser = PARSER;
                if (parser == null) {
                    synchronized (m2.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new pb0();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
