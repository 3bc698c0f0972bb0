/*
 * A protobuf-lite message that pairs encrypted keyset bytes with a KeysetSummary. The static
 * setters write fields of the message they are given. newBuilder and parseFrom both start from the
 * default instance that the static block registers.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** An encrypted keyset and the summary of the keyset it holds. */
public final class KeysetRecord extends GeneratedMessageLite {
    public static final int ENCRYPTED_KEYSET_FIELD_NUMBER = 2;
    public static final int KEYSET_INFO_FIELD_NUMBER = 3;
    private static final KeysetRecord DEFAULT_INSTANCE;
    /**
     * Bit 1 records that keysetInfo_ was set. The encrypted bytes have no bit, since they default
     * to ByteString.EMPTY.
     */
    private int bitField0_;
    private ByteString encryptedKeyset_ = ByteString.EMPTY;
    private KeysetSummary keysetInfo_;

    static {
        KeysetRecord instance = new KeysetRecord();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.registerDefaultInstance(KeysetRecord.class, instance);
    }

    public static GeneratedMessageBuilder newBuilder() {
        return (GeneratedMessageBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public static KeysetRecord parseFrom(InputStream input, ExtensionRegistryLite registry) throws IOException {
        // The whole stream is read into memory before parsing, and the registry is unused.
        return (KeysetRecord) GeneratedMessageLite.parse(DEFAULT_INSTANCE, input.readAllBytes());
    }

    public static void setEncryptedKeyset(KeysetRecord message, ByteString encryptedKeyset) {
        // getClass() throws NullPointerException on a null argument before the field is written.
        encryptedKeyset.getClass();
        message.encryptedKeyset_ = encryptedKeyset;
    }

    public static void setKeysetInfo(KeysetRecord message, KeysetSummary keysetInfo) {
        keysetInfo.getClass();
        message.keysetInfo_ = keysetInfo;
        // Marks the summary present. It is never cleared here.
        message.bitField0_ |= 1;
    }

    public final ByteString getEncryptedKeyset() {
        return this.encryptedKeyset_;
    }

    @Override
    public final Object dynamicMethod(int method) {
        return GeneratedMessageLite.answer(method, DEFAULT_INSTANCE, KeysetRecord::new, new Object[]{"bitField0_", "encryptedKeyset_", "keysetInfo_"});
    }
}
