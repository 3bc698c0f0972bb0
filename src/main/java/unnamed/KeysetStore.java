package unnamed;

/**
 * A keyset (getKeyset, fromKeyset), or where a keyset is written: a SharedPreferences editor and
 * the preference key it goes under.
 */
public final class KeysetStore {
    public final KeysetProto keyset;
    public final Object editor;
    public final Object key;

    public KeysetStore(KeysetProto keyset, Object editor, Object key) {
        this.keyset = keyset;
        this.editor = editor;
        this.key = key;
    }

    public static KeysetStore fromKeyset(KeysetProto keyset) {
        return new KeysetStore(keyset, null, null);
    }

    public final KeysetProto getKeyset() {
        return this.keyset;
    }
}
