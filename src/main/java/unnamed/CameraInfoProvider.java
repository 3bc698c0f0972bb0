package unnamed;

/**
 * A camera's info as a use-case adapter sees it: the camera's own info with a camera config.
 */
public final class CameraInfoProvider {
    public final CameraInfoInternal info;
    public final Config config;

    public CameraInfoProvider(CameraInfoInternal info, Config config) {
        this.info = info;
        this.config = config;
    }

    public String getCameraId() {
        return info.getCameraId();
    }
}
