package unnamed;

import android.graphics.Typeface;
import android.os.Build;

/**
 * Applies a font that arrives later to the helper's view, with the weight and style captured when
 * it was asked for.
 */
public final class FontCallback {
    public final TextViewHelper helper;
    public final int fontWeight;
    public final int style;

    public FontCallback(TextViewHelper helper, int fontWeight, int style) {
        this.helper = helper;
        this.fontWeight = fontWeight;
        this.style = style;
    }

    public final void onFontRetrieved(Typeface font) {
        Typeface typeface = font;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && fontWeight != -1) {
            typeface = Typeface.create(font, fontWeight, (style & 2) != 0);
        }
        helper.typeface = typeface;
        helper.view.setTypeface(typeface, style);
    }
}
