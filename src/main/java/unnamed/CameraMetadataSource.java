package unnamed;

/**
 * Metadata of a camera.
 */
public interface CameraMetadataSource {
}
