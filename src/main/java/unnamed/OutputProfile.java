package unnamed;

/**
 * The dynamic range profile of a camera output (1 is the standard profile).
 */
public final class OutputProfile {
    public final long value;

    public OutputProfile(long value) {
        this.value = value;
    }

    public static boolean valuesEqual(long first, long second) {
        return first == second;
    }

    public static String asString(long value) {
        return "DynamicRangeProfile(value=" + value + ")";
    }

    @Override
    public final String toString() {
        return asString(value);
    }
}
