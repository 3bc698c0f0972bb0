package unnamed;

/** What can be told about a keyset without its key material: the primary key id. */
public final class KeysetSummary extends rb0 {
    public static final int PRIMARY_KEY_ID_FIELD_NUMBER = 1;
    private static final KeysetSummary DEFAULT_INSTANCE;
    private int primaryKeyId_;

    static {
        KeysetSummary instance = new KeysetSummary();
        DEFAULT_INSTANCE = instance;
        rb0.w(KeysetSummary.class, instance);
    }

    public static void setPrimaryKeyId(KeysetSummary message, int primaryKeyId) {
        message.primaryKeyId_ = primaryKeyId;
    }

    public final int getPrimaryKeyId() {
        return this.primaryKeyId_;
    }

    @Override
    public final Object j(int method) {
        return rb0.answer(method, DEFAULT_INSTANCE, KeysetSummary::new, new Object[]{"primaryKeyId_"});
    }
}
