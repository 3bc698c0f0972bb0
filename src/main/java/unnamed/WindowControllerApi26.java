package unnamed;

import android.view.View;
import android.view.Window;

/**
 * API 26 to 29: system UI visibility flags for both bars.
 */
public final class WindowControllerApi26 extends WindowControllerLegacy {
    public WindowControllerApi26(Window window) {
        super(window);
    }

    @Override
    public void setNavigationBarAppearance(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
