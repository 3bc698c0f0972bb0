package unnamed;

import android.content.res.TypedArray;
import android.graphics.Typeface;

/**
 * The styled attributes of a view being inflated.
 */
public final class StyledAttributes {
    public final TypedArray attributes;

    public StyledAttributes(TypedArray attributes) {
        this.attributes = attributes;
    }

    /**
     * The font resource at index in the given style; null when the attribute names no resource.
     * The font is loaded at once, so the callback is not needed.
     */
    public final Typeface getFont(int index, int style, FontCallback callback) {
        if (attributes.getResourceId(index, 0) == 0) {
            return null;
        }
        Typeface font = attributes.getFont(index);
        return font == null ? null : Typeface.create(font, style);
    }
}
