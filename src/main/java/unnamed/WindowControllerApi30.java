/*
 * Sets the light-icon appearance of the status and navigation bars through the window's insets
 * controller.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

/**
 * API 30 and later: the window's insets controller.
 */
public class WindowControllerApi30 extends WindowController {
    public WindowControllerApi30(Window window) {
        super(window);
    }

    public final void setAppearance(int appearance, boolean on) {
        // The second argument is the mask of bits to change and the first is their new values.
        // Passing 0 when off clears only this bar's bit and leaves the other bar as it was.
        window.getInsetsController().setSystemBarsAppearance(on ? appearance : 0, appearance);
    }

    @Override
    public void setStatusBarAppearance(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    @Override
    public void setNavigationBarAppearance(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }
}
