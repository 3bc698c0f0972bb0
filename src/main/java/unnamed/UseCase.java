package unnamed;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Size;

/**
 * One camera use case: its session request, its current config (storeKeys, a StoreKeys) and the
 * crop and rotation it is shown with.
 */
public class UseCase {
    public SurfaceRequest request;
    public Object storeKeys;
    public Rect cropRect;
    public int rotation;
    /** Counts the updates of the config, one per notifyUpdated. */
    public int updateCount;

    public UseCase(SurfaceRequest request, StoreKeys config) {
        this.request = request;
        this.storeKeys = config;
    }

    /** The config this use case asks of the camera cameraId, at the given resolution. */
    public CropKey createConfig(String cameraId, Object extendedConfig, Size resolution) {
        return new CropKey(cameraId, resolution);
    }

    public Size getResolutionFor(boolean primary, ResolutionResolver resolver) {
        return resolver.resolve(this, primary);
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setConfig(StoreKeys config, Object extendedConfig) {
        this.storeKeys = config;
    }

    public void notifyUpdated() {
        updateCount++;
    }

    /** Front cameras show their output mirrored. */
    public boolean isMirrorRequired(CameraInfoInternal camera) {
        return camera.lensFacing == CameraCharacteristics.LENS_FACING_FRONT;
    }
}
