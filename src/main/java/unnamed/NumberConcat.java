package unnamed;

/**
 * String building around a number.
 */
public final class NumberConcat {
    private NumberConcat() {
    }

    /** The prefix, the number and the suffix. */
    public static String wrapInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** The prefix, the number and the suffix, in a builder the caller can extend. */
    public static StringBuilder wrapIntInBuilder(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
