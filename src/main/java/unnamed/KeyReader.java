package unnamed;

/** Parses keys stored under the given type URL with the given function. */
public final class KeyReader {
    public final ByteSequence typeUrl;
    public final SerializationFunction function;

    public KeyReader(ByteSequence typeUrl, SerializationFunction function) {
        this.typeUrl = typeUrl;
        this.function = function;
    }
}
