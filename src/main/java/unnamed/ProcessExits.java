package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;

import java.util.List;

/**
 * Recorded process exits of the package (API 30+), newest first.
 */
public final class ProcessExits {
    private ProcessExits() {
    }

    public static List<ApplicationExitInfo> query(ActivityManager am, String packageName) {
        return am.getHistoricalProcessExitReasons(packageName, 0, 0);
    }
}
