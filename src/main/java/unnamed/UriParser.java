package unnamed;

import android.net.Uri;

import java.util.Locale;

import pro.dorsavo.dorsavo_app.MainActivity;

/**
 * Ссылки, которые приложение открывает из уведомлений.
 */
public final class UriParser {
    private UriParser() {
    }

    /**
     * The trimmed url as a Uri, or null when it is blank or its scheme is not on the list of
     * schemes the app opens.
     */
    public static Uri parse(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = KotlinTextOps.trim(url).toString();
        if (trimmed.length() == 0) {
            return null;
        }
        Uri uri = Uri.parse(trimmed);
        String scheme = uri.getScheme();
        if (scheme == null || !MainActivity.allowedSchemes.contains(scheme.toLowerCase(Locale.ROOT))) {
            return null;
        }
        return uri;
    }
}
