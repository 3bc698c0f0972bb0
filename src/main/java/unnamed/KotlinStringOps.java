package unnamed;

import kotlin.text.StringsKt;

/**
 * String helpers.
 */
public abstract class KotlinStringOps {
    /** Equal when both are null or the texts are equal. */
    public static boolean areEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Every occurrence of oldValue replaced by newValue. */
    public static String replaceAll(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
