package unnamed;

/**
 * A capture that failed; code tells the kind of failure (2: the image could not be acquired).
 */
public class CaptureError extends Exception {
    public final int code;

    public CaptureError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
