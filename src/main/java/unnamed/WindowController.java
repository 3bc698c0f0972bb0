package unnamed;

import android.view.Window;

/**
 * Light or dark icons of the system bars; the subclass is picked by API level.
 */
public abstract class WindowController {
    public final Window window;

    public WindowController(Window window) {
        this.window = window;
    }

    /** true: dark icons on a light status bar. */
    public abstract void setStatusBarAppearance(boolean light);

    /** true: dark icons on a light navigation bar. */
    public abstract void setNavigationBarAppearance(boolean light);
}
