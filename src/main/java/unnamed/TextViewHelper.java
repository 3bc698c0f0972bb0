/*
 * Applies tint lists to a TextView's compound drawables and resolves the view's typeface from
 * styled attributes. createTintInfo looks up a tint list for a resource id and wraps it in a
 * TintInfo, and applyCompoundDrawablesTints applies the six stored tints using the view's current
 * drawable state. loadFromAttributes fills style, fontWeight, typeface and typefaceFallback. It
 * tries a resource font first, then the same attribute read as a family name, and otherwise a
 * built-in typeface chosen by index. A FontCallback is given this helper together with the weight
 * and style read at that moment.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

/**
 * Применяет к TextView оттенки составных drawable и шрифт из атрибутов.
 */
public final class TextViewHelper {

    /**
     * Стиль шрифта (флаги {@link Typeface}).
     */
    public int style = Typeface.NORMAL;

    /**
     * Set to true when the resource font lookup finished without an exception but left typeface
     * null; set to false when the typeface comes from attribute index 1.
     */
    public boolean typefaceFallback;
    public Typeface typeface;

    public TintInfo leftTint;
    public TintInfo topTint;
    public TintInfo rightTint;
    public TintInfo bottomTint;
    public TintInfo startTint;
    public TintInfo endTint;
    /**
     * -1 means no explicit weight; it is only read from attributes on API 28 and later.
     */
    public int fontWeight = -1;

    public final TextView view;
    public final FontHelper fontHelper;

    public TextViewHelper(final TextView textView) {
        super();
        this.view = textView;
        this.fontHelper = new FontHelper(textView);
    }

    public static TintInfo createTintInfo(Context context, DrawableManager drawableManager, int tintResId) {
        final ColorStateList tintList;
        // The tint list is looked up while holding the drawableManager's monitor; a null result
        // makes this method return null rather than an empty TintInfo.
        synchronized (drawableManager) {
            tintList = drawableManager.tintManager.getTintList(context, tintResId);
        }
        if (tintList != null) {
            final TintInfo tintInfo = new TintInfo();
            tintInfo.hasTintList = true;
            tintInfo.tintList = tintList;
            return tintInfo;
        }
        return null;
    }

    public void applyTint(final Drawable drawable, final TintInfo tintInfo) {
        if (drawable != null && tintInfo != null) {
            DrawableManager.applyDrawableTint(drawable, tintInfo, this.view.getDrawableState());
        }
    }

    public void applyCompoundDrawablesTints() {
        // getCompoundDrawables returns left, top, right, bottom at indices 0 to 3; applyTint skips
        // any slot whose drawable or tint is null.
        if (this.leftTint != null || this.topTint != null || this.rightTint != null || this.bottomTint != null) {
            final Drawable[] compoundDrawables = this.view.getCompoundDrawables();
            this.applyTint(compoundDrawables[0], this.leftTint);
            this.applyTint(compoundDrawables[1], this.topTint);
            this.applyTint(compoundDrawables[2], this.rightTint);
            this.applyTint(compoundDrawables[3], this.bottomTint);
        }
        if (this.startTint != null || this.endTint != null) {
            // In the relative array index 0 is start and index 2 is end; top and bottom are
            // already handled above.
            final Drawable[] compoundDrawablesRelative = this.view.getCompoundDrawablesRelative();
            this.applyTint(compoundDrawablesRelative[0], this.startTint);
            this.applyTint(compoundDrawablesRelative[2], this.endTint);
        }
    }

    public void loadFromAttributes(final Context context, final StyledAttributes attrs) {
        this.style = attrs.attributes.getInt(2, this.style);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.fontWeight = attrs.attributes.getInt(11, -1);
            if (this.fontWeight != -1) {
                // An explicit weight replaces the bold bit, so only the italic bit is kept:
                // BOLD_ITALIC (3) & ITALIC (2) gives 2.
                this.style = this.style & Typeface.ITALIC;
            }
        }
        final boolean hasValue = attrs.attributes.hasValue(10);
        int fontIndex = 10;
        // When both indices 10 and 12 have values, index 12 is used.
        if (hasValue || attrs.attributes.hasValue(12)) {
            this.typeface = null;
            if (attrs.attributes.hasValue(12)) {
                fontIndex = 12;
            }
            final int fontWeight = this.fontWeight;
            final int style = this.style;
            // A restricted context skips resource font loading and falls through to the
            // family-name lookup below.
            if (!context.isRestricted()) {
                final FontCallback fontCallback = new FontCallback(this, fontWeight, style);
                try {
                    final Typeface font = attrs.getFont(fontIndex, this.style, fontCallback);
                    if (font != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && this.fontWeight != -1) {
                            // The font is first reset to NORMAL, then rebuilt with the requested
                            // weight and the italic flag using the API 28 create overload.
                            final Typeface base = Typeface.create(font, Typeface.NORMAL);
                            final int weight = this.fontWeight;
                            final boolean italic = (this.style & Typeface.ITALIC) != 0;
                            this.typeface = Typeface.create(base, weight, italic);
                        }
                        else {
                            this.typeface = font;
                        }
                    }
                    this.typefaceFallback = (this.typeface == null);
                }
                catch (UnsupportedOperationException | Resources.NotFoundException ex) {
                    // шрифт из ресурса не загружен; ниже пробуем по имени
                }
            }
            // Reached when no resource font was loaded, the load threw, or the context was
            // restricted; the same attribute is then read as a family-name string.
            if (this.typeface == null) {
                final String familyName = attrs.attributes.getString(fontIndex);
                if (familyName != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && this.fontWeight != -1) {
                        final Typeface familyBase = Typeface.create(familyName, Typeface.NORMAL);
                        final int weight = this.fontWeight;
                        final boolean italic = (this.style & Typeface.ITALIC) != 0;
                        this.typeface = Typeface.create(familyBase, weight, italic);
                    }
                    else {
                        this.typeface = Typeface.create(familyName, this.style);
                    }
                }
            }
        }
        else if (attrs.attributes.hasValue(1)) {
            this.typefaceFallback = false;
            // Values 1, 2 and 3 select sans serif, serif and monospace; any other value leaves the
            // typeface unchanged.
            final int typefaceIndex = attrs.attributes.getInt(1, 1);
            if (typefaceIndex == 1) {
                this.typeface = Typeface.SANS_SERIF;
            }
            else if (typefaceIndex == 2) {
                this.typeface = Typeface.SERIF;
            }
            else if (typefaceIndex == 3) {
                this.typeface = Typeface.MONOSPACE;
            }
        }
    }
}
