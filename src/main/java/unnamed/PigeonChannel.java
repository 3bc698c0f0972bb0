package unnamed;

/**
 * What binds use cases to a camera for the camera plugin: the cameras by id (a CameraRepository),
 * the camera coordinator, the surface manager and the use-case config factory.
 */
public final class PigeonChannel {
    public final Object cameraRegistry;
    public final Object coordinator;
    public final Object surfaceManager;
    public final Object configFactory;

    public PigeonChannel(CameraRepository cameraRegistry, CameraCoordinator coordinator,
                         SurfaceManager surfaceManager, UseCaseConfigFactory configFactory) {
        this.cameraRegistry = cameraRegistry;
        this.coordinator = coordinator;
        this.surfaceManager = surfaceManager;
        this.configFactory = configFactory;
    }
}
