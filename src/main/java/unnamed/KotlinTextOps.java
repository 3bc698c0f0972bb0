package unnamed;

import kotlin.text.StringsKt;

public abstract class KotlinTextOps {
    /**
     * The part after the first delimiter; the whole string when the delimiter is absent.
     */
    public static String substringAfter(String text, String delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    /**
     * Without leading and trailing whitespace, Unicode whitespace included.
     */
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    /**
     * The first n characters, or the whole string when shorter; a negative n throws.
     */
    public static String take(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
