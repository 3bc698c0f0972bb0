package unnamed;

import android.graphics.Rect;
import android.util.Size;

/**
 * A crop resolved for a use case: the crop rectangle, its rotated size and the size the use case
 * gets within it.
 */
public final class CropResult {
    public final Rect rect;
    public final Size size;
    public final Size childSize;

    public CropResult(Rect rect, Size size, Size childSize) {
        this.rect = rect;
        this.size = size;
        this.childSize = childSize;
    }
}
