package unnamed;

import android.content.res.ColorStateList;

/**
 * The tint of one drawable.
 */
public final class TintInfo {
    public boolean hasTintList;
    public ColorStateList tintList;
}
