package unnamed;

/**
 * An image reader; acquireLatestImage gives null when no image is ready and throws
 * IllegalStateException when too many images are held.
 */
public interface ImageReaderSource {
    CapturedImage acquireLatestImage();
}
