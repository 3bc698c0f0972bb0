package unnamed;

/**
 * Links that Dart hands over sealed with the app's key. The key is not part of this tree, so
 * keyBytes is empty and unseal answers null, as it does for any link it cannot open.
 */
public final class SealedLinks {
    public static final byte[] keyBytes = new byte[0];

    private SealedLinks() {
    }

    /** The opened link, or null when it cannot be opened (always, without a key). */
    public static String unseal(String sealed) {
        // keyBytes is empty: no link can be opened.
        return null;
    }
}
