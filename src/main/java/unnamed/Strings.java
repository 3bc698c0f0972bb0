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
}
