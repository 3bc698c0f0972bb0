package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The open cameras by id. On shutdown they move to released while they close; deinitFuture is the
 * completer settled when the last one has closed, shutdownFuture its future. Guarded by lock.
 */
public final class CameraRepository {
    public final Object lock = new Object();
    public final Map cameras = new LinkedHashMap();
    public final Collection released = new HashSet();
    public CompleterFuture deinitFuture;
    public PendingFuture shutdownFuture;

    /** The open camera with this id; an unknown id throws IllegalArgumentException. */
    public CameraHandle getCamera(String cameraId) {
        synchronized (lock) {
            Object camera = cameras.get(cameraId);
            if (camera == null) {
                throw new IllegalArgumentException("Invalid camera: " + cameraId);
            }
            return (CameraHandle) camera;
        }
    }
}
