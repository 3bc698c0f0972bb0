/*
 * Wraps an activity's current window bounds in ScreenMetrics, using the WindowManager call
 * available from API 30; the single shared instance holds no state.
 */
package unnamed;

import android.app.Activity;

/**
 * Window metrics from WindowManager.getCurrentWindowMetrics (API 30+).
 */
public final class CurrentMetricsApi30 {
    public static final CurrentMetricsApi30 instance = new CurrentMetricsApi30();

    private CurrentMetricsApi30() {
    }

    public ScreenMetrics getCurrentMetrics(Activity activity) {
        return new ScreenMetrics(activity.getWindowManager().getCurrentWindowMetrics().getBounds());
    }
}
