package unnamed;

/**
 * Knows which stream sizes a camera supports for an image format.
 */
public interface SurfaceManager {
    java.util.List getSupportedSizes(String cameraId, int format);
}
