package unnamed;

/**
 * Base of the generated protobuf-lite message builders. defaultInstance is the message type's default
 * instance; instance is the message being built, copied before the first change after build().
 */
public abstract class MessageBuilderBase implements Cloneable {
    public final rb0 defaultInstance;
    public rb0 instance;
    public boolean isBuilt;

    public MessageBuilderBase(rb0 defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = (rb0) defaultInstance.j(rb0.NEW_MUTABLE_INSTANCE);
    }

    /** Call before each setter: a built message is never changed afterwards. */
    public final void copyOnWrite() {
        if (this.isBuilt) {
            this.instance = this.instance.copy();
            this.isBuilt = false;
        }
    }

    public final rb0 build() {
        this.isBuilt = true;
        return this.instance;
    }

    /** A new builder of the same type holding a copy of the message built so far. */
    public final MessageBuilderBase cloneBuilder() {
        MessageBuilderBase copy = (MessageBuilderBase) this.defaultInstance.i();
        copy.instance = this.instance.copy();
        return copy;
    }
}
