package unnamed;

/**
 * Склейка строк.
 */
public final class StringFormat {
    private StringFormat() {
    }

    public static String joinThree(String first, String second, String third) {
        return first + second + third;
    }

    /** The builder's text so far, then the two parts. */
    public static String joinBuilder(StringBuilder builder, String second, String third) {
        return builder.append(second).append(third).toString();
    }
}
