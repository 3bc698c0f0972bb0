package unnamed;

import android.util.Log;

/**
 * Logging of failures that are dropped after they are logged.
 */
public final class FailureLogger {
    public static void logError(Throwable error) {
        Log.e("Logger2", String.valueOf(error.getMessage()), error);
    }
}
