package unnamed;

/**
 * Base of the generated protobuf-lite message builders. defaultInstance is the message type's default
 * instance; instance is the message being built, copied before the first change after build().
 */
public abstract class MessageBuilderBase implements Cloneable {
    public final GeneratedMessageLite defaultInstance;
    public GeneratedMessageLite instance;
    public boolean isBuilt;

    public MessageBuilderBase(GeneratedMessageLite defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = (GeneratedMessageLite) defaultInstance.dynamicMethod(GeneratedMessageLite.NEW_MUTABLE_INSTANCE);
    }

    /** Call before each setter: a built message is never changed afterwards. */
    public final void copyOnWrite() {
        if (this.isBuilt) {
            this.instance = this.instance.copy();
            this.isBuilt = false;
        }
    }

    public final GeneratedMessageLite build() {
        this.isBuilt = true;
        return this.instance;
    }

    /** A new builder of the same type holding a copy of the message built so far. */
    public final MessageBuilderBase cloneBuilder() {
        MessageBuilderBase copy = (MessageBuilderBase) this.defaultInstance.newBuilderForType();
        copy.instance = this.instance.copy();
        return copy;
    }
}
