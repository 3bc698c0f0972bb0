package unnamed;

/**
 * Decoding of prefixed shared_preferences values: a platform-encoded list (list prefix without
 * "!") through the list encoder, a JSON-encoded list (prefix with "!") as the raw string, a
 * double (double prefix) as a Double; anything else as it is.
 */
public final class ListCodec {
    private ListCodec() {
    }

    public static final String LIST_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";
    public static final String DOUBLE_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu";

    public static Object decode(String value, JsonCodec codec) {
        if (value == null) {
            return null;
        }
        if (value.startsWith(LIST_PREFIX)) {
            if (value.startsWith(LIST_PREFIX + "!")) {
                return value;
            }
            return codec.decode(value.substring(LIST_PREFIX.length()));
        }
        if (value.startsWith(DOUBLE_PREFIX)) {
            return Double.valueOf(value.substring(DOUBLE_PREFIX.length()));
        }
        return value;
    }
}
