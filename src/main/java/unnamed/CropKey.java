package unnamed;

import android.util.Size;

/**
 * The config a use case asks of a camera: the camera and the resolution it prefers (null: any).
 */
public final class CropKey {
    public final String cameraId;
    public final Size preferredSize;

    public CropKey(String cameraId, Size preferredSize) {
        this.cameraId = cameraId;
        this.preferredSize = preferredSize;
    }
}
