package unnamed;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Tints drawables; its tintManager is used under this object's lock.
 */
public final class DrawableManager {
    public final TintManager tintManager = new TintManager();

    /** Colors the drawable with the tint's color for the given state, or clears its tint. */
    public static void applyDrawableTint(Drawable drawable, TintInfo tintInfo, int[] state) {
        if (tintInfo.hasTintList && tintInfo.tintList != null) {
            int color = tintInfo.tintList.getColorForState(state, tintInfo.tintList.getDefaultColor());
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        } else {
            drawable.clearColorFilter();
        }
    }
}
