package unnamed;

import android.graphics.Rect;
import android.util.Size;

import java.util.Set;

/**
 * Fits the configs of the use cases into the crop of one camera.
 */
public final class SizeCalculator {
    public final CameraInfoInternal camera;
    public final Set configs;

    public SizeCalculator(CameraInfoInternal camera, Set configs) {
        this.camera = camera;
        this.configs = configs;
    }

    /**
     * The crop turned by rotation; a config's preferred size is kept when it fits in it, else the
     * use case gets the whole crop.
     */
    public final CropResult resolve(CropKey config, Rect cropRect, int rotation, boolean convertOffsetToNormalized) {
        Size size = SizeUtils.rotateSize(rotation, new Size(cropRect.width(), cropRect.height()));
        Size preferred = config.preferredSize;
        Size childSize = preferred != null && preferred.getWidth() <= size.getWidth() && preferred.getHeight() <= size.getHeight() ? preferred : size;
        return new CropResult(new Rect(cropRect), size, childSize);
    }
}
