/*
 * A protobuf-lite keyset message with a primary key id and a list of key entries. parseFrom builds
 * a message from bytes through GeneratedMessageLite.parse, starting from the default instance that
 * the static block creates and registers when the class loads.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/** A keyset message: the primary key id and the keys, each kept as its serialized bytes. */
public final class KeysetProto extends GeneratedMessageLite {
    public static final int PRIMARY_KEY_ID_FIELD_NUMBER = 1;
    public static final int KEY_FIELD_NUMBER = 2;
    private static final KeysetProto DEFAULT_INSTANCE;
    private int primaryKeyId_;
    /**
     * Starts as an immutable empty list, so getKeyCount is 0 for a message without keys.
     */
    private List<ByteString> key_ = Collections.emptyList();

    static {
        KeysetProto instance = new KeysetProto();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.registerDefaultInstance(KeysetProto.class, instance);
    }

    public static KeysetProto parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        // The registry argument is ignored, and parsing starts from the shared default instance.
        return (KeysetProto) GeneratedMessageLite.parse(DEFAULT_INSTANCE, data);
    }

    public final int getPrimaryKeyId() {
        return this.primaryKeyId_;
    }

    public final int getKeyCount() {
        return this.key_.size();
    }

    @Override
    public final Object dynamicMethod(int method) {
        // The string array names the fields declared above, so it must change whenever a field is
        // renamed.
        return GeneratedMessageLite.answer(method, DEFAULT_INSTANCE, KeysetProto::new, new Object[]{"primaryKeyId_", "key_"});
    }
}
