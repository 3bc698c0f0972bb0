package unnamed;

/**
 * Camera ids as the camera logs write them.
 */
public final class CameraIds {
    private CameraIds() {
    }

    public static String describe(String cameraId) {
        return "Camera " + cameraId;
    }
}
