package unnamed;

/** Serializes keys of the given class with the given function. */
public final class KeyWriter {
    public final Class<?> type;
    public final SerializationFunction function;

    public KeyWriter(Class<?> type, SerializationFunction function) {
        this.type = type;
        this.function = function;
    }
}
