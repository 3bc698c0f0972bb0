package unnamed;

/**
 * Display forms of camera values.
 */
public final class DisplayText {
    private DisplayText() {
    }

    /** A camera id as it shows in logs and toString. */
    public static String of(String cameraId) {
        return "CameraId(" + cameraId + ")";
    }
}
