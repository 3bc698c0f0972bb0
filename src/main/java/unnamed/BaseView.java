package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A view of a fixed size for one kind of surface.
 */
public class BaseView extends View {
    public final int surfaceWidth;
    public final int surfaceHeight;
    public final int kind;

    public BaseView(Context context, int width, int height, int kind) {
        super(context);
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.kind = kind;
    }
}
