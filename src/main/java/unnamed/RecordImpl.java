package unnamed;

/**
 * Record whose data is exposed through getDefaultInstanceForType().
 */
public final class RecordImpl extends MessageBuilderBase implements MessageLiteOrBuilder {
    @Override // unnamed.MessageLiteOrBuilder
    public final rb0 getDefaultInstanceForType() {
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
