package unnamed;

/**
 * Something that holds the characteristics of one camera.
 */
public interface CameraCharacteristicsHolder {
}
