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
}
