/*
 * Abstract FrameLayout constructed with a null Context; subclasses decide how layout params are
 * applied.
 */
package unnamed;

import android.widget.FrameLayout;

public abstract class OverlayFrameLayout extends FrameLayout {
    public abstract void applyLayoutParams(FrameLayout.LayoutParams params);

    protected OverlayFrameLayout() {
        super(null);
    }
}
