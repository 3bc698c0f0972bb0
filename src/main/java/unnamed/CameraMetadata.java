package unnamed;

import android.hardware.camera2.CameraCharacteristics;

/**
 * The characteristics of the camera cameraId; get reads one of them, null when the camera does
 * not report it.
 */
public final class CameraMetadata implements CameraCharacteristicsHolder {
    public final String cameraId;
    public final CameraCharacteristics characteristics;

    public CameraMetadata(String cameraId, CameraCharacteristics characteristics) {
        this.cameraId = cameraId;
        this.characteristics = characteristics;
    }

    public final <T> T get(CameraCharacteristics.Key<T> key) {
        return this.characteristics.get(key);
    }
}
