package unnamed;

/**
 * A camera surface could not be used.
 */
public final class CameraException extends Exception {
    public CameraException(String message) {
        super(message);
    }
}
