package unnamed;

import android.util.Log;

/**
 * Log level checks of the camera code.
 */
public final class CameraLog {
    private CameraLog() {
    }

    public static boolean isDebug(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }
}
