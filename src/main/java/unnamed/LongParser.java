package unnamed;

/**
 * Reads a positive whole number from text.
 */
public final class LongParser {
    private LongParser() {
    }

    /** null unless s (trimmed) is a decimal number above 0. */
    public static Long parsePositive(String s) {
        try {
            long value = Long.parseLong(s.trim());
            return value > 0 ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
