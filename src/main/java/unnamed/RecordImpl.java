package unnamed;

/**
 * Record whose data is exposed through a().
 */
public final class RecordImpl extends MessageBuilderBase implements hq0 {
    @Override // unnamed.hq0
    public final rb0 a() {
        return defaultInstance;
    }

    @Override // unnamed.MessageBuilderBase
    public final Object clone() {
        return cloneBuilder();
    }

    public RecordImpl(rb0 recordData) {
        super(recordData);
    }

}
