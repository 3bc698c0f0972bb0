package unnamed;

import android.util.Log;

/**
 * Camera log lines by tag.
 */
public final class hn {
    private hn() {
    }

    /** Whether debug lines of the tag are logged. */
    public static boolean k(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static void n(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e0(String tag, String message) {
        Log.w(tag, message);
    }
}
