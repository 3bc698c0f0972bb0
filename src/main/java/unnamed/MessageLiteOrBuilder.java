package unnamed;

/** A protobuf-lite message or its builder: both know the default instance of their type. */
public interface MessageLiteOrBuilder {
    GeneratedMessageLite getDefaultInstanceForType();
}
