/*
 * Wraps a platform ImageReader and forwards the surface, latest-image and close calls to it
 * unchanged.
 */
package unnamed;

import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

/**
 * A platform ImageReader as the camera code uses it.
 */
public final class ImageReaderHolder {
    public final ImageReader reader;

    public ImageReaderHolder(ImageReader reader) {
        this.reader = reader;
    }

    public Surface getSurface() {
        return reader.getSurface();
    }

    /**
     * Hands back the platform result directly, so it may be null when no new image is ready.
     */
    public Image acquireLatestImage() {
        return reader.acquireLatestImage();
    }

    public void close() {
        reader.close();
    }
}
