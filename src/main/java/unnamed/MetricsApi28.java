package unnamed;

import android.graphics.Rect;

/**
 * Builds window metrics the way API 28 does when no window is given: empty bounds. The later
 * API levels extend it.
 */
public class MetricsApi28 {
    public ScreenMetrics create() {
        return new ScreenMetrics(new Rect());
    }
}
