package unnamed;

/**
 * Links a use case of the virtual camera to the camera it runs on and to the adapter.
 */
public final class UseCaseCallback {
    public final CameraInfoInternal camera;
    public final VirtualCameraAdapter adapter;
    public final CameraContext context;

    public UseCaseCallback(CameraInfoInternal camera, VirtualCameraAdapter adapter, CameraContext context) {
        this.camera = camera;
        this.adapter = adapter;
        this.context = context;
    }
}
