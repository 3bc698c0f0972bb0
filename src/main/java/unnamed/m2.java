package unnamed;

/** The params message nested in KeyFormat; A() is its default instance. */
public final class m2 extends GeneratedMessageLite {
    private static final m2 DEFAULT_INSTANCE;

    static {
        m2 instance = new m2();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.registerDefaultInstance(m2.class, instance);
    }

    public static m2 A() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int method) {
        return GeneratedMessageLite.answer(method, DEFAULT_INSTANCE, m2::new, new Object[0]);
    }
}
