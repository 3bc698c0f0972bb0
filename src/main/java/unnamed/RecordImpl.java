/*
 * A builder over a GeneratedMessageLite. getDefaultInstanceForType returns the base class's
 * defaultInstance, and clone delegates to cloneBuilder.
 */
package unnamed;

/**
 * Record whose data is exposed through getDefaultInstanceForType().
 */
public final class RecordImpl extends MessageBuilderBase implements MessageLiteOrBuilder {
    @Override // unnamed.MessageLiteOrBuilder
    public final GeneratedMessageLite getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override // unnamed.MessageBuilderBase
    public final Object clone() {
        return cloneBuilder();
    }

    public RecordImpl(GeneratedMessageLite recordData) {
        // recordData is handed straight to the base constructor, which stores it.
        super(recordData);
    }

}
