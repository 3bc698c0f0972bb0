package unnamed;

/**
 * The extended config a camera runs with.
 */
public final class CameraSettings {
    public final Config config;

    public CameraSettings(Config config) {
        this.config = config;
    }
}
