/*
 * Concrete builder for GeneratedMessageLite messages. Its type default is the inherited
 * defaultInstance, and clone delegates to cloneBuilder.
 */
package unnamed;

public final class GeneratedMessageBuilder extends MessageBuilderBase implements MessageLiteOrBuilder {
    @Override
    public final GeneratedMessageLite getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final Object clone() {
        return cloneBuilder();
    }

    public GeneratedMessageBuilder(GeneratedMessageLite message) {
        super(message);
    }
}
