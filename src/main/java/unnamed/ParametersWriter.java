package unnamed;

/** Serializes parameters of the given class with the given function. */
public final class ParametersWriter {
    public final Class<?> type;
    public final SerializationFunction function;

    public ParametersWriter(Class<?> type, SerializationFunction function) {
        this.type = type;
        this.function = function;
    }
}
