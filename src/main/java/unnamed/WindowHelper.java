package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Window helpers across API levels.
 */
public final class WindowHelper {
    private WindowHelper() {
    }

    /** With fits false the content is laid out behind the system bars. */
    public static void setDecorFits(Window window, boolean fits) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(fits);
            return;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        int layout = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(fits ? flags & ~layout : flags | layout);
    }
}
