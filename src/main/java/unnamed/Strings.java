package unnamed;

/**
 * Строковые и мелкие служебные функции.
 */
public final class Strings {
    private Strings() {
    }

    /** An enum stored as an int is its ordinal plus one, 0 standing for none. */
    public static int ordinal(int stored) {
        return stored - 1;
    }

    /** The prefix followed by the number, as in "Output-3". */
    public static String prefixed(int value, String prefix) {
        return prefix + value;
    }

    /** The four parts joined, the second one through String.valueOf. */
    public static String joinParts(String first, Object second, String third, String fourth) {
        return first + second + third + fourth;
    }

    /** Logs a failure as a warning: the given start of the message followed by the exception. */
    public static void logFailure(Throwable e, StringBuilder message, String tag) {
        android.util.Log.w(tag, message.append(e).toString());
    }

    /** The ordinal of an enum value. */
    public static int ordinalOf(Object state) {
        return ((Enum) state).ordinal();
    }

    /** The name of a state, "null" for none. */
    public static String describeState(Object state) {
        return String.valueOf(state);
    }

    /** A failed debug-info item: key gets value (null) and the result is prefix plus the error's class name. */
    public static String recordFailure(java.util.Map values, String key, Object value, Throwable error, String prefix) {
        values.put(key, value);
        return prefix + error.getClass().getSimpleName();
    }
}
