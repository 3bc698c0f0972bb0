package unnamed;

/**
 * String building around a number.
 */
public final class cj0 {
    private cj0() {
    }

    /** The prefix, the number and the suffix. */
    public static String f(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** The prefix, the number and the suffix, in a builder the caller can extend. */
    public static StringBuilder i(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
