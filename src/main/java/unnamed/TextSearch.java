/*
 * Tells whether text contains token, optionally ignoring case, by handing the check to the kotlin
 * text contains function.
 */
package unnamed;

import kotlin.text.StringsKt;

/**
 * Substring search.
 */
public final class TextSearch {
    private TextSearch() {
    }

    public static boolean matches(CharSequence text, CharSequence token, boolean ignoreCase) {
        return StringsKt.contains(text, token, ignoreCase);
    }
}
