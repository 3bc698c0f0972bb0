package unnamed;

import android.graphics.Rect;
import android.util.Size;

import java.util.UUID;

/**
 * One output of a shared stream: its id, target kind (1 analysis, 2 capture, 4 preview), format,
 * crop, size, rotation and mirroring.
 */
public final class ImageInfo {
    public final UUID id;
    public final int targets;
    public final int format;
    public final Rect cropRect;
    public final Size size;
    public final int rotationDegrees;
    public final boolean mirroring;

    public ImageInfo(UUID id, int targets, int format, Rect cropRect, Size size, int rotationDegrees, boolean mirroring) {
        this.id = id;
        this.targets = targets;
        this.format = format;
        this.cropRect = cropRect;
        this.size = size;
        this.rotationDegrees = rotationDegrees;
        this.mirroring = mirroring;
    }
}
