package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view that shows Flutter's frames; its drawing is held back by a {@link PreDrawListener}.
 */
public class TargetView extends FrameLayout {
    public TargetView(Context context) {
        super(context);
    }
}
