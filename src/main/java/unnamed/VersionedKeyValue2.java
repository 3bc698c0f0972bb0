/*
 * Protobuf-lite message holding an int version (field 1) and a bytes key value (field 2). A
 * default instance is created and registered when the class loads, and builders, parsing and the
 * lazily created parser all start from it. The runtime reaches the per-message operations through
 * dynamicMethod.
 */
package unnamed;

public final class VersionedKeyValue2 extends GeneratedMessageLite {

    public static final int KEY_VALUE_FIELD_NUMBER = 2;
    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Created and registered in the static block, so it exists before any builder, parse or parser
     * request uses it.
     */
    private static final VersionedKeyValue2 DEFAULT_INSTANCE;
    /**
     * Volatile so the double-checked initialization in dynamicMethod publishes a fully built
     * parser to other threads.
     */
    private static volatile Parser PARSER;
    private int version_;
    private ByteString keyValue_;

    static {
        VersionedKeyValue2 instance = new VersionedKeyValue2();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.registerDefaultInstance(VersionedKeyValue2.class, instance);
    }

    public VersionedKeyValue2() {
        // The bytes field starts as the empty ByteString rather than null, and version_ starts at
        // 0.
        this.keyValue_ = ByteString.EMPTY;
    }

    public static GeneratedMessageBuilder newBuilder() {
        return (GeneratedMessageBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public static VersionedKeyValue2 parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (VersionedKeyValue2) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Sets the field directly on an existing message without a builder; a null message fails with
     * NullPointerException at getClass.
     */
    public static void setKeyValue(VersionedKeyValue2 message, LiteralByteString value) {
        message.getClass();
        message.keyValue_ = value;
    }

    public final ByteString getKeyValue() {
        return this.keyValue_;
    }

    public final int getVersion() {
        return this.version_;
    }

    @Override
    public final Object dynamicMethod(int method) {
        // Strings.ordinal turns the request code into a case: 0 returns the byte 1, 2 the message
        // info, 3 a new instance, 4 a builder, 5 the default instance, and 6 the shared parser.
        int kind = Strings.ordinal(method);
        if (kind != 0) {
            if (kind != 2) {
                if (kind != 3) {
                    if (kind != 4) {
                        if (kind != 5) {
                            if (kind != 6) {
                                throw null;
                            } else {
                                // The volatile field is read once, then checked again under the
                                // class lock, so racing threads all end up with the same parser
                                // instance.
                                Parser parser = PARSER;
                                if (parser == null) {
                                    synchronized (VersionedKeyValue2.class) {
                                        Parser newParser = PARSER;
                                        if (newParser == null) {
                                            parser = new DefaultInstanceBasedParser();
                                            PARSER = parser;
                                        } else {
                                            parser = newParser;
                                        }
                                    }
                                }

                                return parser;
                            }
                        } else {
                            return DEFAULT_INSTANCE;
                        }
                    } else {
                        return new GeneratedMessageBuilder(DEFAULT_INSTANCE);
                    }
                } else {
                    return new VersionedKeyValue2();
                }
            } else {
                // Names the Java fields that back the message for the schema-driven runtime,
                // alongside the info string.
                Object[] infoFields = new Object[]{"version_", "keyValue_"};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", infoFields);
            }
        } else {
            return (byte) 1;
        }
    }

}
