package unnamed;

/**
 * A camera of a use-case adapter and the extended config applied to it.
 */
public final class CameraSlot {
    public final CameraHandle camera;
    public CameraSettings settings;

    public CameraSlot(CameraHandle camera) {
        this.camera = camera;
    }

    public void applyConfig(CameraSettings settings) {
        this.settings = settings;
    }
}
