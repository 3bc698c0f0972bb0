package unnamed;

import java.util.Collections;
import java.util.List;

/** A keyset message: the primary key id and the keys, each kept as its serialized bytes. */
public final class KeysetProto extends rb0 {
    public static final int PRIMARY_KEY_ID_FIELD_NUMBER = 1;
    public static final int KEY_FIELD_NUMBER = 2;
    private static final KeysetProto DEFAULT_INSTANCE;
    private static volatile gv0 PARSER;
    private int primaryKeyId_;
    private List<md> key_ = Collections.emptyList();

    static {
        KeysetProto instance = new KeysetProto();
        DEFAULT_INSTANCE = instance;
        rb0.w(KeysetProto.class, instance);
    }

    public static KeysetProto parseFrom(byte[] data, ExtensionRegistryLite registry) throws wh0 {
        return (KeysetProto) rb0.parse(DEFAULT_INSTANCE, data);
    }

    public final int getPrimaryKeyId() {
        return this.primaryKeyId_;
    }

    public final int getKeyCount() {
        return this.key_.size();
    }

    @Override
    public final Object j(int method) {
        switch (Strings.ordinal(method)) {
            case 0:
                return (byte) 1;
            case 2:
                return new l11(DEFAULT_INSTANCE, "", new Object[]{"primaryKeyId_", "key_"});
            case 3:
                return new KeysetProto();
            case 4:
                return new GeneratedMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                gv0 parser = PARSER;
                if (parser == null) {
                    synchronized (KeysetProto.class) {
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
