package unnamed;

import java.util.Map;

/**
 * Creates a capture session on a camera device for the given surfaces (stream to Surface).
 */
public interface CaptureSessionFactory {
    SessionOutputs createSession(CameraDeviceWrapper device, Map surfaceMap, SessionCreationState callback);
}
