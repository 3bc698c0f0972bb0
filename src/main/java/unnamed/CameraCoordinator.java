package unnamed;

/**
 * Coordinates concurrent cameras: the ids of the cameras that may run together with one.
 */
public interface CameraCoordinator {
    java.util.List getConcurrentCameraIds(String cameraId);
}
