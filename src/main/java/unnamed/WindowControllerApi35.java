package unnamed;

import android.view.Window;

/**
 * API 35 and later: as API 30 (the bars' colours are no longer set on the window).
 */
public final class WindowControllerApi35 extends WindowControllerApi30 {
    public WindowControllerApi35(Window window) {
        super(window);
    }
}
