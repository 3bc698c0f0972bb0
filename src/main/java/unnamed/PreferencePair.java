package unnamed;

/**
 * A preference key with its value, as handed to a preferences factory; the reader passes none.
 */
public final class PreferencePair {
    private PreferencePair() {
    }
}
