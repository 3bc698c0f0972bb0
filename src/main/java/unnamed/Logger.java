package unnamed;

import android.util.Log;

/**
 * Предупреждения в logcat под тегом ядра.
 */
public final class Logger {
    private Logger() {
    }

    public static void warn(String message) {
        Log.w("DorsavoCore", message);
    }
}
