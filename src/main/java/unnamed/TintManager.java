package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;

/**
 * Looks up tint lists by resource id.
 */
public final class TintManager {
    /** The color state list of resId, null when there is none. */
    public final ColorStateList getTintList(Context context, int resId) {
        try {
            return context.getColorStateList(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
