package unnamed;

/**
 * The stream use case of a camera output (0 is the default).
 */
public final class StreamUseCase {
    public final long value;

    public StreamUseCase(long value) {
        this.value = value;
    }

    public static boolean valuesEqual(long first, long second) {
        return first == second;
    }

    @Override
    public final String toString() {
        return "StreamUseCase(value=" + value + ")";
    }
}
