package unnamed;

import kotlin.text.StringsKt;

/**
 * Trimming as the kotlin text functions do it.
 */
public final class TextHelpers {
    private TextHelpers() {
    }

    /** Without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** Without the trailing run of c. */
    public static String trimEnd(String text, char c) {
        return StringsKt.trimEnd(text, new char[]{c});
    }
}
