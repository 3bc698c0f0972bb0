package unnamed;

/**
 * Says how LogRedactor.replaceMatches treats each match: kind 20 a URL, 21 an IPv6 address, other
 * kinds a domain. Its static helpers are outlined throws: the code after a call is never reached.
 */
public final class MatchContext {
    public final int kind;

    public MatchContext(int kind) {
        this.kind = kind;
    }

    /** A failed requirement on an argument. */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    /** A required reference was null. */
    public static void failNull(String message) {
        throw new NullPointerException(message);
    }

    /** A value no branch handles: the prefix followed by the value. */
    public static void failUnexpected(String value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }

    /** A failed requirement: the message followed by the offending value. */
    public static void failWithValue(Object value, String message) {
        throw new IllegalArgumentException(message + value);
    }
}
