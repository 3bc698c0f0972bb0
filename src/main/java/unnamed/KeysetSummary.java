/*
 * A protobuf-lite message holding only a primary key id, which stays 0 until setPrimaryKeyId
 * writes it. The default instance is built and registered once, when the class loads.
 */
package unnamed;

/** What can be told about a keyset without its key material: the primary key id. */
public final class KeysetSummary extends GeneratedMessageLite {
    public static final int PRIMARY_KEY_ID_FIELD_NUMBER = 1;
    private static final KeysetSummary DEFAULT_INSTANCE;
    private int primaryKeyId_;

    static {
        KeysetSummary instance = new KeysetSummary();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.registerDefaultInstance(KeysetSummary.class, instance);
    }

    public static void setPrimaryKeyId(KeysetSummary message, int primaryKeyId) {
        // No presence bit is kept, so an id of 0 cannot be told apart from an unset one.
        message.primaryKeyId_ = primaryKeyId;
    }

    public final int getPrimaryKeyId() {
        return this.primaryKeyId_;
    }

    @Override
    public final Object dynamicMethod(int method) {
        return GeneratedMessageLite.answer(method, DEFAULT_INSTANCE, KeysetSummary::new, new Object[]{"primaryKeyId_"});
    }
}
