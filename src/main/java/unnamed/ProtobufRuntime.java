package unnamed;

/** The protobuf-lite runtime singleton; reading INSTANCE loads it. */
public final class ProtobufRuntime {
    public static final ProtobufRuntime INSTANCE = new ProtobufRuntime();
}
