package unnamed;

import android.widget.TextView;

/**
 * Font work for one TextView.
 */
public final class FontHelper {
    public final TextView view;

    public FontHelper(TextView view) {
        this.view = view;
    }
}
