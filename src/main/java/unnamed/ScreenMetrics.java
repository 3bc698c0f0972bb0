package unnamed;

import android.graphics.Rect;

/**
 * Window metrics: the bounds of the window in pixels (empty when the window is not known).
 */
public class ScreenMetrics {
    public final Rect bounds;

    public ScreenMetrics(Rect bounds) {
        this.bounds = bounds;
    }
}
