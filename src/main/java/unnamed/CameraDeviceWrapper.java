package unnamed;

import java.util.List;

/**
 * A camera device that capture sessions are created on.
 */
public interface CameraDeviceWrapper {
    /** Starts a constrained high-speed session on the surfaces; false when it could not start. */
    boolean createConstrainedHighSpeedSession(List surfaces, SessionCreationState callback);
}
