package unnamed;

import android.util.Log;

/**
 * Camera log lines by tag.
 */
public final class CameraLogger {
    private CameraLogger() {
    }

    /** Whether debug lines of the tag are logged. */
    public static boolean isDebugEnabled(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
