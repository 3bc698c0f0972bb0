package unnamed;

/** Parses parameters stored under the given type URL with the given function. */
public final class ParametersReader {
    public final ByteSequence typeUrl;
    public final SerializationFunction function;

    public ParametersReader(ByteSequence typeUrl, SerializationFunction function) {
        this.typeUrl = typeUrl;
        this.function = function;
    }
}
