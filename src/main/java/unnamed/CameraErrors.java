/*
 * Turns a numeric camera error code into a name for logs and messages.
 */
package unnamed;

/**
 * Names of the camera error codes the camera pipeline reports.
 */
public final class CameraErrors {
    private static final String[] NAMES = {
            "ERROR_UNDETERMINED", "ERROR_CAMERA_IN_USE", "ERROR_CAMERA_LIMIT_EXCEEDED",
            "ERROR_CAMERA_DISABLED", "ERROR_CAMERA_DEVICE", "ERROR_CAMERA_SERVICE",
            "ERROR_CAMERA_DISCONNECTED", "ERROR_ILLEGAL_ARGUMENT_EXCEPTION", "ERROR_SECURITY_EXCEPTION",
            "ERROR_GRAPH_CONFIG", "ERROR_DO_NOT_DISTURB_ENABLED", "ERROR_UNKNOWN_EXCEPTION",
            "ERROR_CAMERA_OPENER", "ERROR_CAMERA_ACCESS"
    };

    private CameraErrors() {
    }

    public static String describe(int error) {
        // Codes 0 to 13 index NAMES, so 1 gives ERROR_CAMERA_IN_USE; anything else, such as 14,
        // gives CameraError(14) instead of throwing.
        return error >= 0 && error < NAMES.length ? NAMES[error] : "CameraError(" + error + ")";
    }
}
