/*
 * Toggles the light-status-bar bit in the decor view's system UI visibility flags; the navigation
 * bar setter does nothing.
 */
package unnamed;

import android.view.View;
import android.view.Window;

/**
 * Before API 26: system UI visibility flags; the navigation bar has no light mode.
 */
public class WindowControllerLegacy extends WindowController {
    public WindowControllerLegacy(Window window) {
        super(window);
    }

    public final void setFlag(int flag, boolean on) {
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Read-modify-write of the whole flag word: OR sets the one bit and AND with its
        // complement clears it, so layout flags set elsewhere survive.
        decorView.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    @Override
    public void setStatusBarAppearance(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void setNavigationBarAppearance(boolean light) {
    }
}
