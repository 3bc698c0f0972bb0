/*
 * A protobuf-lite message class. Its single default instance is built when the class loads and
 * registered with GeneratedMessageLite, and dynamicMethod passes every request to
 * GeneratedMessageLite.answer with that instance, a constructor reference and an empty Object
 * array.
 */
package unnamed;

/** The params message nested in KeyFormat; getDefaultInstance() is its default instance. */
public final class KeyFormatParams extends GeneratedMessageLite {
    private static final KeyFormatParams DEFAULT_INSTANCE;

    static {
        KeyFormatParams instance = new KeyFormatParams();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.registerDefaultInstance(KeyFormatParams.class, instance);
    }

    public static KeyFormatParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int method) {
        return GeneratedMessageLite.answer(method, DEFAULT_INSTANCE, KeyFormatParams::new, new Object[0]);
    }
}
