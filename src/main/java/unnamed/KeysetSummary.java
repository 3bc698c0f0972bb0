package unnamed;

/** What can be told about a keyset without its key material: the primary key id. */
public final class KeysetSummary extends rb0 {
    public static final int PRIMARY_KEY_ID_FIELD_NUMBER = 1;
    private static final KeysetSummary DEFAULT_INSTANCE;
    private static volatile gv0 PARSER;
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
        switch (Strings.ordinal(method)) {
            case 0:
                return (byte) 1;
            case 2:
                return new l11(DEFAULT_INSTANCE, "", new Object[]{"primaryKeyId_"});
            case 3:
                return new KeysetSummary();
            case 4:
                return new GeneratedMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                gv0 parser = PARSER;
                if (parser == null) {
                    synchronized (KeysetSummary.class) {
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
