package unnamed;

/**
 * Outlined string concatenations.
 */
public final class StringConcat {
    private StringConcat() {
    }

    /** prefix, the number, suffix. */
    public static String wrapInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** prefix, the text, suffix. */
    public static String wrap(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }

    /** The two texts one after the other. */
    public static String concat(String first, String second) {
        return first + second;
    }

    /** A message naming two bounds: first, the first number, second, the second number. */
    public static String joinRange(String first, int firstValue, String second, int secondValue) {
        return first + firstValue + second + secondValue;
    }
}
