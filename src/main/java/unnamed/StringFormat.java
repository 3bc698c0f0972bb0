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
}
