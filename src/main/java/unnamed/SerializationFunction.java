package unnamed;

/**
 * The HMAC serialization functions, told apart by kind: 3 writes parameters, 4 reads parameters,
 * 5 writes keys, 6 reads keys.
 */
public final class SerializationFunction {
    public final int kind;

    public SerializationFunction(int kind) {
        this.kind = kind;
    }
}
